/*
 * Turns rows from five repositories into lists of id/label maps, each built by toLookupEntry from
 * a row's id and a display string. Every method except getBanks reads the tenant and business from
 * TenantContext, so that context must be set before the call. Banks are global and sorted by name,
 * while the other lists are scoped to the current tenant and business. Each call runs in a
 * read-only transaction and returns a new list of new maps.
 */
package org.fennelia.backendcore.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.DimBank;
import org.fennelia.backendcore.entity.DimExpenseCategory;
import org.fennelia.backendcore.entity.DimFinancialEntity;
import org.fennelia.backendcore.entity.DimStandardizedCategory;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.model.enums.FinancialEntityType;
import org.fennelia.backendcore.repository.DimBankRepository;
import org.fennelia.backendcore.repository.DimExpenseCategoryRepository;
import org.fennelia.backendcore.repository.DimFinancialEntityRepository;
import org.fennelia.backendcore.repository.DimStandardizedCategoryRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional(readOnly = true)
public class FinanceLookupService {
    private final DimWalletRepository walletRepository;
    private final DimExpenseCategoryRepository expenseCategoryRepository;
    private final DimFinancialEntityRepository financialEntityRepository;
    private final DimStandardizedCategoryRepository standardizedCategoryRepository;
    private final DimBankRepository bankRepository;

    public FinanceLookupService(DimWalletRepository walletRepository,
                                DimExpenseCategoryRepository expenseCategoryRepository,
                                DimFinancialEntityRepository financialEntityRepository,
                                DimStandardizedCategoryRepository standardizedCategoryRepository,
                                DimBankRepository bankRepository) {
        this.walletRepository = walletRepository;
        this.expenseCategoryRepository = expenseCategoryRepository;
        this.financialEntityRepository = financialEntityRepository;
        this.standardizedCategoryRepository = standardizedCategoryRepository;
        this.bankRepository = bankRepository;
    }

    /**
     * Not tenant-scoped: by its derived query name, the repository returns every bank not flagged
     * deleted, in ascending name order, and that order is kept in the result.
     */
    public List<Map<String, Object>> getBanks() {
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimBank bank : bankRepository.findByIsDeletedFalseOrderByNameAsc()) {
            results.add(toLookupEntry(bank.getId(), bank.getName()));
        }
        return results;
    }

    /**
     * The tenant-and-business query runs first, and the tenant-only query runs only when it
     * returns nothing. For example, if the business has two wallets, only those two are listed; if
     * it has none, every non-deleted wallet of the tenant is listed.
     */
    public List<Map<String, Object>> getWallets() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        List<DimWallet> wallets = walletRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId);
        // The fallback depends only on the first result being empty, not on a business being
        // selected.
        if (wallets.isEmpty()) {
            // Fall back to tenant-scoped lookup so a selected business with no linked
            // wallets still offers the tenant's wallets.
            wallets = walletRepository.findByTenantIdAndIsDeletedFalse(tenantId);
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimWallet wallet : wallets) {
            results.add(toLookupEntry(wallet.getId(), wallet.getWalletName()));
        }
        return results;
    }

    /**
     * Unlike getWallets, there is no tenant-only fallback, so a business with no categories yields
     * an empty list.
     */
    public List<Map<String, Object>> getExpenseCategories() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimExpenseCategory category : expenseCategoryRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId)) {
            results.add(toLookupEntry(category.getId(), category.getCategoryName()));
        }
        return results;
    }

    /**
     * The label joins the issuer name and account number with " - ". For example, name Alpha and
     * account 1234 give "Alpha - 1234". Only entities of type Bank are included.
     */
    public List<Map<String, Object>> getBankStatements() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        List<Map<String, Object>> results = new ArrayList<>();
        // Java string concatenation renders a null name or account number as the text "null" in
        // the label.
        for (DimFinancialEntity entity : financialEntityRepository.findByTenantIdAndBusinessIdAndEntityTypeAndIsDeletedFalse(tenantId, businessId, FinancialEntityType.Bank)) {
            results.add(toLookupEntry(entity.getId(), entity.getBankOrIssuerName() + " - " + entity.getAccountNumber()));
        }
        return results;
    }

    /**
     * Same query and label format as getBankStatements, but restricted to the CreditCard entity
     * type.
     */
    public List<Map<String, Object>> getCcStatements() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimFinancialEntity entity : financialEntityRepository.findByTenantIdAndBusinessIdAndEntityTypeAndIsDeletedFalse(tenantId, businessId, FinancialEntityType.CreditCard)) {
            results.add(toLookupEntry(entity.getId(), entity.getBankOrIssuerName() + " - " + entity.getAccountNumber()));
        }
        return results;
    }

    /**
     * Scoped to both tenant and business with no fallback, so the result can be empty when a
     * business has no categories of its own.
     */
    public List<Map<String, Object>> getStandardizedCategories() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimStandardizedCategory category : standardizedCategoryRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId)) {
            results.add(toLookupEntry(category.getId(), category.getCategory()));
        }
        return results;
    }

    /**
     * Every lookup entry has exactly the keys "id" and "label"; HashMap accepts a null for either
     * value, so a missing name still yields an entry.
     */
    private Map<String, Object> toLookupEntry(Object id, String label) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("id", id);
        entry.put("label", label);
        return entry;
    }
}
