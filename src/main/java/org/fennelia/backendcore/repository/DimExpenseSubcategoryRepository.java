package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;

/**
 * Spring Data repository for expense subcategories; no method here filters out soft-deleted rows.
 */
@Repository
public interface DimExpenseSubcategoryRepository extends JpaRepository<DimExpenseSubcategory, Integer> {

    /** All subcategories for a tenant. */
    List<DimExpenseSubcategory> findByTenantId(Integer tenantId);

    /** Subcategories belonging to a specific category within a tenant. */
    List<DimExpenseSubcategory> findByCategoryIdAndTenantId(Integer categoryId, Integer tenantId);

    /**
     * Returns the subcategory only when it belongs to the given tenant.
     */
    Optional<DimExpenseSubcategory> findByIdAndTenantId(Integer id, Integer tenantId);
}
