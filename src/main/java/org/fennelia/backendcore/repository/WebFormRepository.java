/*
 * Reads web forms for admin screens and for public lookup. A tenant-scoped fetch and a paged list
 * serve the admin side. Two exists checks keep form keys unique among live forms on a site, and a
 * site-and-key lookup returns only active forms.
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
import org.fennelia.backendcore.entity.DimWebForm;

@Repository
public interface WebFormRepository extends JpaRepository<DimWebForm, Long> {

    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebForm> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * A null siteId or search turns that filter off. Otherwise search matches form name or form
     * key as a case-insensitive substring.
     */
    @Query("SELECT f FROM DimWebForm f WHERE f.tenant.id = :tenantId "
            + "AND (:siteId IS NULL OR f.site.id = :siteId) "
            + "AND (:search IS NULL OR LOWER(f.name) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(f.formKey) LIKE LOWER(CONCAT('%', :search, '%'))) "
            + "AND f.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebForm> findForList(@Param("tenantId") Integer tenantId,
                                 @Param("siteId") Long siteId,
                                 @Param("search") String search,
                                 Pageable pageable);

    /**
     * This is the check for updates. Leaving out the form's own id lets a form keep its key while
     * still catching another live form on the same site that uses it.
     */
    boolean existsBySiteIdAndFormKeyAndIsDeletedFalseAndIdNot(Long siteId, String formKey, Long id);

    /**
     * This is the check for creation, with no id to leave out.
     */
    boolean existsBySiteIdAndFormKeyAndIsDeletedFalse(Long siteId, String formKey);

    /**
     * Only active, non-deleted forms are returned, so a deactivated form looks absent to the
     * caller.
     */
    Optional<DimWebForm> findBySiteIdAndFormKeyAndIsActiveTrueAndIsDeletedFalse(Long siteId, String formKey);
}
