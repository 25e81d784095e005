/*
 * Queries web content entries in four groups: a tenant-scoped detail lookup, a paged admin list,
 * slug-uniqueness checks within a collection and locale, and content reads by site and collection
 * key. Every declared query excludes soft-deleted entries. In findForList a null siteId,
 * collectionId, status or search turns that filter off, and search is a case-insensitive substring
 * of the title, so "news" matches "Latest News". The detail and list queries fetch tenant,
 * business, site and collection with each entry, while the content reads fetch only the collection
 * and are scoped by site rather than tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactWebEntry;

@Repository
public interface FactWebEntryRepository extends JpaRepository<FactWebEntry, Long> {

    // ── Single / detail ────────────────────────────────────────────────────────
    @EntityGraph(attributePaths = {"tenant", "business", "site", "collection"})
    Optional<FactWebEntry> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    // ── List with optional filters ─────────────────────────────────────────────
    @Query("SELECT e FROM FactWebEntry e " +
           "WHERE e.tenant.id = :tenantId " +
           "AND (:siteId       IS NULL OR e.site.id = :siteId) " +
           "AND (:collectionId IS NULL OR e.collection.id = :collectionId) " +
           "AND (:status       IS NULL OR e.status = :status) " +
           "AND (:search       IS NULL OR LOWER(e.title) LIKE LOWER(CONCAT('%', :search, '%'))) " +
           "AND e.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site", "collection"})
    Page<FactWebEntry> findForList(
            @Param("tenantId")     Integer tenantId,
            @Param("siteId")       Long siteId,
            @Param("collectionId") Long collectionId,
            @Param("status")       String status,
            @Param("search")       String search,
            Pageable pageable);

    // ── Slug uniqueness (within collection + locale) ───────────────────────────
    boolean existsByCollectionIdAndLocaleAndSlugAndIsDeletedFalseAndIdNot(
            Long collectionId, String locale, String slug, Long excludeId);

    /**
     * Slug check without an excluded id: it counts every live entry with that collection, locale
     * and slug, so it suits checks made before the entry exists. The IdNot variant skips the entry
     * being edited, so an entry keeping its own slug does not clash with itself.
     */
    boolean existsByCollectionIdAndLocaleAndSlugAndIsDeletedFalse(
            Long collectionId, String locale, String slug);

    // ── Content queries by site and collection key ─────────────────────────────
    @EntityGraph(attributePaths = "collection")
    List<FactWebEntry> findBySiteIdAndCollectionCollectionKeyAndStatusAndIsDeletedFalseOrderBySortOrderAscIdAsc(
            Long siteId, String collectionKey, String status);

    /**
     * Featured subset of the ordered content list: same site, collection key and status, plus
     * isFeatured true. Ordering by sortOrder and then id keeps entries with equal sortOrder in a
     * stable order.
     */
    @EntityGraph(attributePaths = "collection")
    List<FactWebEntry> findBySiteIdAndCollectionCollectionKeyAndStatusAndIsFeaturedTrueAndIsDeletedFalseOrderBySortOrderAscIdAsc(
            Long siteId, String collectionKey, String status);

    /**
     * Single lookup by slug within a site's collection key and the status given by the caller;
     * locale is not part of the match.
     */
    @EntityGraph(attributePaths = "collection")
    Optional<FactWebEntry> findBySiteIdAndCollectionCollectionKeyAndSlugAndStatusAndIsDeletedFalse(
            Long siteId, String collectionKey, String slug, String status);
}
