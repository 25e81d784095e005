/*
 * Reads standardized-category rows through derived queries, each scoped to a tenant and excluding
 * soft-deleted rows. Most lookups come in a tenant-only form and in a form that also pins the
 * business, and the appliesTo filters narrow a page by that string.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimStandardizedCategory;

@Repository
public interface DimStandardizedCategoryRepository extends JpaRepository<DimStandardizedCategory, Integer> {

    Optional<DimStandardizedCategory> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    /**
     * Returns empty when the id belongs to the tenant but to another business, so a cross-business
     * id looks the same to the caller as a missing one.
     */
    Optional<DimStandardizedCategory> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            Integer id, Integer tenantId, Integer businessId);

    Page<DimStandardizedCategory> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    List<DimStandardizedCategory> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    List<DimStandardizedCategory> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId);

    /**
     * appliesTo is matched by equality on the stored string.
     */
    Page<DimStandardizedCategory> findByTenantIdAndAppliesToAndIsDeletedFalse(
            Integer tenantId, String appliesTo, Pageable pageable);

    Page<DimStandardizedCategory> findByTenantIdAndBusinessIdAndAppliesToAndIsDeletedFalse(
            Integer tenantId, Integer businessId, String appliesTo, Pageable pageable);
}
