/*
 * Queries the fields of web collections, scoped by tenant and hiding soft-deleted rows. The by-id
 * and list queries load tenant, business, site and collection in the same select, so reading them
 * later needs no extra query. The per-collection list returns fields in display order, and the key
 * lookup finds one field inside a collection.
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
import org.fennelia.backendcore.entity.DimWebCollectionField;

@Repository
public interface DimWebCollectionFieldRepository extends JpaRepository<DimWebCollectionField, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site", "collection"})
    Optional<DimWebCollectionField> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A null collectionId turns that filter off and lists every field of the tenant. Paging and
     * sorting come from the Pageable.
     */
    @Query("SELECT f FROM DimWebCollectionField f WHERE f.tenant.id = :tenantId " +
           "AND (:collectionId IS NULL OR f.collection.id = :collectionId) " +
           "AND f.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site", "collection"})
    Page<DimWebCollectionField> findForList(
        @Param("tenantId") Integer tenantId,
        @Param("collectionId") Long collectionId,
        Pageable pageable);

    // Ordered by sort_order then id for a stable order.
    @EntityGraph(attributePaths = "collection")
    List<DimWebCollectionField> findByCollectionIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(Long collectionId);

    /**
     * Unlike the other lookups this one has no tenant filter, so the collection id alone sets the
     * scope. If more than one live row matches, Spring Data throws instead of picking one.
     */
    Optional<DimWebCollectionField> findByCollectionIdAndFieldKeyAndIsDeletedFalse(
        Long collectionId, String fieldKey);
}
