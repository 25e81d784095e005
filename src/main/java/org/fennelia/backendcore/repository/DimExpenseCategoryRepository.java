package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimExpenseCategory;

/**
 * Spring Data repository for expense categories, keyed by an Integer id.
 */
@Repository
public interface DimExpenseCategoryRepository extends JpaRepository<DimExpenseCategory, Integer> {

    /** All categories for a tenant. */
    List<DimExpenseCategory> findByTenantId(Integer tenantId);

    /** Single category by id, scoped to tenant. */
    Optional<DimExpenseCategory> findByIdAndTenantId(Integer id, Integer tenantId);

    /** Single category by id, scoped to both tenant and business. */
    Optional<DimExpenseCategory> findByIdAndTenantIdAndBusinessId(Integer id, Integer tenantId, Integer businessId);

    /** Single category by id, scoped to tenant, excluding soft-deleted. */
    Optional<DimExpenseCategory> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    /** Single category by id, scoped to tenant and business, excluding soft-deleted. */
    Optional<DimExpenseCategory> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(Integer id, Integer tenantId, Integer businessId);

    /** All categories for a tenant, excluding soft-deleted. */
    List<DimExpenseCategory> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /** Categories for a specific business within a tenant, excluding soft-deleted. */
    List<DimExpenseCategory> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId);
}
