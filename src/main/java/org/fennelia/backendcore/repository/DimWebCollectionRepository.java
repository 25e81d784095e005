/*
 * Queries web collections per tenant or per site and hides soft-deleted rows. It serves paged
 * listing, lookup by key and the per-site list in sort order.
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
import org.fennelia.backendcore.entity.DimWebCollection;

@Repository
public interface DimWebCollectionRepository extends JpaRepository<DimWebCollection, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebCollection> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Each null argument turns its filter off: a null siteId lists the whole tenant, and a null
     * search skips the label match. Otherwise the label must contain search, ignoring case; for
     * example "News" matches the label "Latest news".
     */
    @Query("SELECT c FROM DimWebCollection c WHERE c.tenant.id = :tenantId " +
           "AND (:siteId IS NULL OR c.site.id = :siteId) " +
           "AND (:search IS NULL OR LOWER(c.label) LIKE LOWER(CONCAT('%', :search, '%'))) " +
           "AND c.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebCollection> findForList(
        @Param("tenantId") Integer tenantId,
        @Param("siteId") Long siteId,
        @Param("search") String search,
        Pageable pageable);

    // Ordered by sort_order then id for a stable order.
    @EntityGraph(attributePaths = "site")
    List<DimWebCollection> findBySiteIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(Long siteId);

    /**
     * Scoped by site only, not by tenant. Returns empty when the key is absent or soft-deleted,
     * and throws if two live rows share the key.
     */
    Optional<DimWebCollection> findBySiteIdAndCollectionKeyAndIsDeletedFalse(
        Long siteId, String collectionKey);
}
