/*
 * Finds websites, either tenant-scoped by id or through a paged, filterable admin list. It also
 * has two tenant-free lookups that see only published, non-deleted sites.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWebSite;

@Repository
public interface DimWebSiteRepository extends JpaRepository<DimWebSite, Long> {

    /**
     * Tenant and business come back in the same query. The result is empty if the site belongs to
     * another tenant.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Optional<DimWebSite> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * businessId and search are optional, and each is skipped when null. Search matches any part
     * of the name, ignoring case; for example "shop" finds "My Shop".
     */
    @Query("SELECT s FROM DimWebSite s WHERE s.tenant.id = :tenantId " +
           "AND (:businessId IS NULL OR s.business.id = :businessId) " +
           "AND (:search     IS NULL OR LOWER(s.name) LIKE LOWER(CONCAT('%', :search, '%'))) " +
           "AND s.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business"})
    Page<DimWebSite> findForList(
        @Param("tenantId")   Integer tenantId,
        @Param("businessId") Integer businessId,
        @Param("search")     String  search,
        Pageable pageable);

    // Public-site resolution — active + published only, no tenant filter
    Optional<DimWebSite> findByPublicSiteKeyAndIsDeletedFalseAndIsPublishedTrue(String publicSiteKey);

    // First published site by id, no tenant filter
    Optional<DimWebSite> findFirstByIsDeletedFalseAndIsPublishedTrueOrderByIdAsc();
}
