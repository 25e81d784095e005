/*
 * Reads URL redirects of websites, paged per tenant or per site. The per-site queries count only
 * rules that are active and not soft-deleted.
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
import org.fennelia.backendcore.entity.DimWebRedirect;

@Repository
public interface DimWebRedirectRepository extends JpaRepository<DimWebRedirect, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebRedirect> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A null siteId lists every redirect of the tenant. Inactive redirects are included here,
     * unlike in the per-site queries below.
     */
    @Query("SELECT r FROM DimWebRedirect r WHERE r.tenant.id = :tenantId " +
           "AND (:siteId IS NULL OR r.site.id = :siteId) " +
           "AND r.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebRedirect> findForList(
        @Param("tenantId") Integer tenantId,
        @Param("siteId") Long siteId,
        Pageable pageable);

    /**
     * Loads all active rules of a site at once, in no defined order. There is no tenant filter;
     * the site id alone sets the scope.
     */
    List<DimWebRedirect> findBySiteIdAndIsActiveTrueAndIsDeletedFalse(Long siteId);

    /**
     * fromPath must match exactly. If two active, live rows share the same path, Spring Data
     * throws rather than choosing one.
     */
    Optional<DimWebRedirect> findBySiteIdAndFromPathAndIsActiveTrueAndIsDeletedFalse(
        Long siteId, String fromPath);
}
