/*
 * Reads uploaded web media for a tenant and hides soft-deleted rows, loading tenant, business and
 * site in the same query.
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
import org.fennelia.backendcore.entity.DimWebMedia;

@Repository
public interface DimWebMediaRepository extends JpaRepository<DimWebMedia, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebMedia> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * siteId and search each switch their filter off when null. Otherwise the original filename
     * must contain search, ignoring case, so "logo" matches "Site-LOGO.png".
     */
    @Query("SELECT m FROM DimWebMedia m WHERE m.tenant.id = :tenantId " +
           "AND (:siteId IS NULL OR m.site.id = :siteId) " +
           "AND (:search IS NULL OR LOWER(m.originalFilename) LIKE LOWER(CONCAT('%', :search, '%'))) " +
           "AND m.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebMedia> findForList(
        @Param("tenantId") Integer tenantId,
        @Param("siteId")   Long siteId,
        @Param("search")   String search,
        Pageable pageable);
}
