/*
 * Reads web products for admin screens and for the storefront. Tenant-scoped fetch and a paged
 * list serve the admin side. Exists checks keep slugs unique among live products on a site, and
 * site-scoped queries list or fetch products in a status the caller names.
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
import org.fennelia.backendcore.entity.DimWebProduct;

@Repository
public interface WebProductRepository extends JpaRepository<DimWebProduct, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebProduct> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A null siteId or search turns that filter off. Otherwise search matches name or slug as a
     * case-insensitive substring.
     */
    @Query("SELECT p FROM DimWebProduct p WHERE p.tenant.id = :tenantId "
            + "AND (:siteId IS NULL OR p.site.id = :siteId) "
            + "AND (:search IS NULL OR LOWER(p.name) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(p.slug) LIKE LOWER(CONCAT('%', :search, '%'))) "
            + "AND p.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebProduct> findForList(@Param("tenantId") Integer tenantId,
                                    @Param("siteId") Long siteId,
                                    @Param("search") String search,
                                    Pageable pageable);

    /**
     * For updates, leaving out the product's own id lets it keep its slug while another live
     * product on the same site with that slug is still caught.
     */
    boolean existsBySiteIdAndSlugAndIsDeletedFalseAndIdNot(Long siteId, String slug, Long id);

    boolean existsBySiteIdAndSlugAndIsDeletedFalse(Long siteId, String slug);

    /**
     * Products come back by sort order, with id breaking ties between equal sort values.
     */
    List<DimWebProduct> findBySiteIdAndStatusAndIsDeletedFalseOrderBySortOrderAscIdAsc(Long siteId, String status);

    /**
     * The status is given by the caller, so a product in any other status is not returned.
     */
    Optional<DimWebProduct> findBySiteIdAndSlugAndStatusAndIsDeletedFalse(Long siteId, String slug, String status);
}
