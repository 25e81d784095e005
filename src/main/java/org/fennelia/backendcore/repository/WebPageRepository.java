/*
 * Reads web pages for admin screens and for public lookup. Tenant-scoped fetch and a paged list
 * serve the admin side. Exists checks keep slug and route each unique among live pages on a site,
 * and a lookup by site, slug and status finds a page to serve.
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
import org.fennelia.backendcore.entity.DimWebPage;

@Repository
public interface WebPageRepository extends JpaRepository<DimWebPage, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebPage> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A null siteId or search turns that filter off. Otherwise search matches title or slug as a
     * case-insensitive substring.
     */
    @Query("SELECT p FROM DimWebPage p WHERE p.tenant.id = :tenantId "
            + "AND (:siteId IS NULL OR p.site.id = :siteId) "
            + "AND (:search IS NULL OR LOWER(p.title) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(p.slug) LIKE LOWER(CONCAT('%', :search, '%'))) "
            + "AND p.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebPage> findForList(@Param("tenantId") Integer tenantId,
                                 @Param("siteId") Long siteId,
                                 @Param("search") String search,
                                 Pageable pageable);

    /**
     * For updates, the page's own id is left out so it can keep its slug while a clash with
     * another live page on the same site is still detected.
     */
    boolean existsBySiteIdAndSlugAndIsDeletedFalseAndIdNot(Long siteId, String slug, Long id);

    boolean existsBySiteIdAndSlugAndIsDeletedFalse(Long siteId, String slug);

    /**
     * Route is checked separately from slug, so a page must be unique on both within its site.
     * This update variant leaves out the page's own id.
     */
    boolean existsBySiteIdAndRouteAndIsDeletedFalseAndIdNot(Long siteId, String route, Long id);

    boolean existsBySiteIdAndRouteAndIsDeletedFalse(Long siteId, String route);

    /**
     * The caller passes the status, so a page in any other status is not found by this lookup.
     */
    Optional<DimWebPage> findBySiteIdAndSlugAndStatusAndIsDeletedFalse(Long siteId, String slug, String status);
}
