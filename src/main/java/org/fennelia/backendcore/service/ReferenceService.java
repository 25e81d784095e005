package org.fennelia.backendcore.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimExpenseCategory;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;
import org.fennelia.backendcore.entity.DimSupplier;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.DimExpenseCategoryRepository;
import org.fennelia.backendcore.repository.DimExpenseSubcategoryRepository;
import org.fennelia.backendcore.repository.DimSupplierRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * ReferenceService ‚Äì provides lookup/reference data for dropdowns and selectors.
 *
 * This is a READ-ONLY service.
 * It provides cascading expense category lookups and entity list data
 * (clients, employees, suppliers) filtered by the current tenant.
 */
@Service
@Transactional(readOnly = true)
public class ReferenceService {

    /**
     * Read-only transactions: any entity change made through these repositories is not expected to
     * be flushed.
     */
    private final DimCompanyRepository companyRepository;
    private final DimEmployeeRepository employeeRepository;
    private final DimSupplierRepository supplierRepository;
    private final DimExpenseCategoryRepository expenseCategoryRepository;
    private final DimExpenseSubcategoryRepository expenseSubcategoryRepository;

    public ReferenceService(DimCompanyRepository companyRepository,
                            DimEmployeeRepository employeeRepository,
                            DimSupplierRepository supplierRepository,
                            DimExpenseCategoryRepository expenseCategoryRepository,
                            DimExpenseSubcategoryRepository expenseSubcategoryRepository) {
        this.companyRepository = companyRepository;
        this.employeeRepository = employeeRepository;
        this.supplierRepository = supplierRepository;
        this.expenseCategoryRepository = expenseCategoryRepository;
        this.expenseSubcategoryRepository = expenseSubcategoryRepository;
    }

    /**
     * Get all active expense categories for the current tenant.
     * Returns list of {id, label} maps for dropdown population.
     */
    public List<Map<String, Object>> getExpenseCategories() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();

        for (DimExpenseCategory category : expenseCategoryRepository
                .findByTenantIdAndIsDeletedFalse(tenantId)) {
            results.add(toLookupEntry(category.getId(), category.getCategoryName()));
        }

        return results;
    }

    /**
     * Get all subcategories for a given category.
     * Returns list of {id, label, categoryId} maps for dropdown population.
     *
     * @param categoryId The parent expense category ID
     * @return List of subcategory lookup entries
     */
    public List<Map<String, Object>> getExpenseSubcategories(Integer categoryId) {
        // The category check runs first so an unknown, deleted or foreign category raises an error
        // instead of returning an empty list.
        Integer tenantId = TenantContext.getCurrentTenant();

        // Verify category exists
        expenseCategoryRepository.findByIdAndTenantIdAndIsDeletedFalse(categoryId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Expense category not found with ID: " + categoryId));

        List<Map<String, Object>> results = new ArrayList<>();

        // Subcategories are filtered by category and tenant only; no deleted flag is applied to
        // them here. The caller's categoryId is echoed in each entry.
        for (DimExpenseSubcategory subcategory : expenseSubcategoryRepository
                .findByCategoryIdAndTenantId(categoryId, tenantId)) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("id", subcategory.getId());
            entry.put("label", subcategory.getSubcategoryName());
            entry.put("categoryId", categoryId);
            results.add(entry);
        }

        return results;
    }

    /**
     * Get all active clients (companies) for the current tenant.
     * Returns list of {id, label} maps.
     */
    public List<Map<String, Object>> getClientsLookup() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();

        // Each entry holds only id and label, so callers cannot tell which repository it came
        // from.
        for (DimCompany company : companyRepository.findByTenantIdAndIsDeletedFalse(tenantId)) {
            results.add(toLookupEntry(company.getId(), company.getCompanyName()));
        }

        return results;
    }

    /**
     * Get all active employees for the current tenant.
     * Returns list of {id, label} maps where label is "firstName lastName".
     */
    public List<Map<String, Object>> getEmployeesLookup() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();

        for (DimEmployee employee : employeeRepository.findByTenantIdAndIsDeletedFalse(tenantId)) {
            // A null first or last name is rendered as the text "null" by string concatenation,
            // e.g. "Ana null".
            String label = employee.getFirstName() + " " + employee.getLastName();
            results.add(toLookupEntry(employee.getId(), label));
        }

        return results;
    }

    /**
     * Get all active suppliers for the current tenant.
     * Returns list of {id, label} maps.
     */
    public List<Map<String, Object>> getSuppliersLookup() {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();

        for (DimSupplier supplier : supplierRepository.findByTenantIdAndIsDeletedFalse(tenantId)) {
            results.add(toLookupEntry(supplier.getId(), supplier.getVendorName()));
        }

        return results;
    }

    // ‚îÄ‚îÄ‚îÄ Helper ‚îÄ‚îÄ‚îÄ

    private Map<String, Object> toLookupEntry(Object id, String label) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("label", label);
        return entry;
    }
}
