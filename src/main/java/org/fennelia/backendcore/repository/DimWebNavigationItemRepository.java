/*
 * Queries navigation items of websites: pages them per tenant, or reads the active items of one
 * menu location of a site. Each item's parent is loaded with it, so following parent links from
 * the flat list triggers no further lazy loads.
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
import org.fennelia.backendcore.entity.DimWebNavigationItem;

@Repository
public interface DimWebNavigationItemRepository extends JpaRepository<DimWebNavigationItem, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site", "parent"})
    Optional<DimWebNavigationItem> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * siteId and location are optional filters, each ignored when null. Location is an exact
     * match, not a substring, and inactive items are included here, unlike in the per-location
     * list.
     */
    @Query("SELECT n FROM DimWebNavigationItem n WHERE n.tenant.id = :tenantId " +
           "AND (:siteId   IS NULL OR n.site.id = :siteId) " +
           "AND (:location IS NULL OR n.location = :location) " +
           "AND n.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site", "parent"})
    Page<DimWebNavigationItem> findForList(
        @Param("tenantId") Integer tenantId,
        @Param("siteId")   Long    siteId,
        @Param("location") String  location,
        Pageable pageable);

    // Ordered by sort_order then id for a stable order.
    @EntityGraph(attributePaths = "parent")
    List<DimWebNavigationItem> findBySiteIdAndLocationAndIsActiveTrueAndIsDeletedFalseOrderBySortOrderAscIdAsc(
        Long siteId, String location);
}
