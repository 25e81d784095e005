/*
 * Handles webhook-style events for expense categories and subcategories. Each of the three public
 * handlers normalizes the event name with WebhookHeaders.requireEvent, maps the JSON body to a
 * typed payload and hands it to a private method. That method validates the payload, looks rows up
 * scoped by the tenant and business ids held in TenantContext, and saves through the repositories.
 * It returns a message map with the affected id or, for the list event, the entities themselves.
 * The class-level @Transactional wraps each public call in one transaction, so an
 * IllegalArgumentException thrown after a save rolls that save back.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.CreateSubcategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateSubcategoryPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimExpenseCategory;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimExpenseCategoryRepository;
import org.fennelia.backendcore.repository.DimExpenseSubcategoryRepository;
import org.fennelia.backendcore.repository.FactLedgerEntryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class ExpenseCategoryService {

    private final DimExpenseCategoryRepository categoryRepository;
    private final DimExpenseSubcategoryRepository subcategoryRepository;
    /**
     * Read only by softDeleteCategory, to count the ledger entries that still point at a
     * category's subcategories.
     */
    private final FactLedgerEntryRepository ledgerEntryRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds new category and subcategory entities from create payloads, copies update payloads
     * onto loaded entities, and stamps soft deletes.
     */
    private final FinanceEntityMapper entityMapper;

    public ExpenseCategoryService(DimExpenseCategoryRepository categoryRepository,
            DimExpenseSubcategoryRepository subcategoryRepository,
            FactLedgerEntryRepository ledgerEntryRepository,
            TenantRepository tenantRepository, BusinessRepository businessRepository,
            WebhookPayloadMapper payloadMapper, FinanceEntityMapper entityMapper) {
        this.categoryRepository = categoryRepository;
        this.subcategoryRepository = subcategoryRepository;
        this.ledgerEntryRepository = ledgerEntryRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    // ============ POST Events ============

    public Object handleEvent(String event, JsonNode body) {
        // The switch matches on the normalized value, while the unknown-event message quotes the
        // raw event argument as it arrived.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The Tenant entity is loaded here because both create paths wrap their payload together
        // with it in a TenantEntityCommand. A tenant id with no row throws before the body is
        // mapped.
        Tenant tenant = requireTenant();

        switch (normalizedEvent) {
            case "CREATE_CATEGORY":
                return createCategory(TenantEntityCommand.of(payloadMapper.map(body, CreateCategoryPayload.class), tenant));
            case "CREATE_SUBCATEGORY":
                return createSubcategory(TenantEntityCommand.of(payloadMapper.map(body, CreateSubcategoryPayload.class), tenant));
            default:
                throw new IllegalArgumentException("Unknown event type: " + event);
        }
    }

    // ============ GET Events ============

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The returned Tenant is discarded; the call only makes a tenant id with no row fail
        // before the list query, which takes the ids from TenantContext.
        requireTenant();

        switch (normalizedEvent) {
            case "GET_CATEGORY_LIST":
                return getCategoryList();
            default:
                throw new IllegalArgumentException("Unknown event type: " + event);
        }
    }

    // ============ PUT Events ============

    public Object handlePutEvent(String event, JsonNode body) {
        // This handler does no tenant lookup; the update and delete paths read the tenant and
        // business ids straight from TenantContext when building their queries.
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        switch (normalizedEvent) {
            case "UPDATE_CATEGORY":
                return updateCategory(payloadMapper.map(body, UpdateCategoryPayload.class));
            case "UPDATE_SUBCATEGORY":
                return updateSubcategory(payloadMapper.map(body, UpdateSubcategoryPayload.class));
            case "SOFT_DELETE_CATEGORY":
                return softDeleteCategory(payloadMapper.map(body, SoftDeleteCategoryPayload.class));
            default:
                throw new IllegalArgumentException("Unknown event type: " + event);
        }
    }

    // ============ Service Methods ============

    private Map<String, Object> createCategory(TenantEntityCommand<CreateCategoryPayload> command) {
        CreateCategoryPayload payload = command.payload();

        // Trimming makes a whitespace-only name such as three spaces count as missing, the same as
        // null.
        if (payload.getCategoryName() == null || payload.getCategoryName().trim().isEmpty()) {
            throw new IllegalArgumentException("Category name is required");
        }

        // Resolving the business before mapping means that a missing header, or a business not
        // live under this tenant, throws before any entity is built.
        Business business = resolveCurrentBusiness();

        DimExpenseCategory cat = entityMapper.toExpenseCategory(payload, command.tenant());
        // The business is set after mapping because toExpenseCategory receives only the payload
        // and the tenant.
        cat.setBusiness(business);
        // Reassigned to the instance save returns, so getId below reads the generated key.
        cat = categoryRepository.save(cat);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Category created successfully");
        response.put("categoryId", cat.getId());
        return response;
    }

    private Map<String, Object> createSubcategory(TenantEntityCommand<CreateSubcategoryPayload> command) {
        CreateSubcategoryPayload payload = command.payload();

        if (payload.getCategoryId() == null) {
            throw new IllegalArgumentException("Category ID is required");
        }
        if (payload.getSubcategoryName() == null || payload.getSubcategoryName().trim().isEmpty()) {
            throw new IllegalArgumentException("Subcategory name is required");
        }

        Integer tenantId = command.tenant().getId();
        // The parent category is looked up by id, tenant and business together, so an id that
        // belongs to another tenant or business reports "Category not found" instead of becoming
        // the parent.
        Integer businessId = TenantContext.getCurrentBusiness();
        DimExpenseCategory cat = categoryRepository
                .findByIdAndTenantIdAndBusinessId(payload.getCategoryId(), tenantId, businessId)
                .orElseThrow(() -> new IllegalArgumentException("Category not found with ID: " + payload.getCategoryId()));

        DimExpenseSubcategory sub = entityMapper.toExpenseSubcategory(payload, command.tenant(), cat);
        sub = subcategoryRepository.save(sub);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Subcategory created successfully");
        response.put("subcategoryId", sub.getId());
        return response;
    }

    /**
     * Only categories with isDeleted false are returned, as entities rather than a message map;
     * with no match the result is an empty list.
     */
    private List<DimExpenseCategory> getCategoryList() {
        return categoryRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(
                TenantContext.getCurrentTenant(), TenantContext.getCurrentBusiness());
    }

    private Map<String, Object> updateCategory(UpdateCategoryPayload payload) {
        if (payload.getCategoryId() == null) {
            throw new IllegalArgumentException("Category ID is required");
        }

        // Scoped by id, tenant and business; unlike the lookup in softDeleteCategory, it has no
        // isDeleted condition.
        DimExpenseCategory cat = categoryRepository
                .findByIdAndTenantIdAndBusinessId(payload.getCategoryId(),
                        TenantContext.getCurrentTenant(),
                        TenantContext.getCurrentBusiness())
                .orElseThrow(() -> new IllegalArgumentException("Category not found with ID: " + payload.getCategoryId()));

        entityMapper.updateExpenseCategory(payload, cat);
        // The return value of save is not reassigned: cat is the entity loaded in this
        // transaction, so its id is already set for the response.
        categoryRepository.save(cat);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Category updated successfully");
        response.put("categoryId", cat.getId());
        return response;
    }

    private Map<String, Object> updateSubcategory(UpdateSubcategoryPayload payload) {
        if (payload.getSubcategoryId() == null) {
            throw new IllegalArgumentException("Subcategory ID is required");
        }

        // This lookup is scoped by tenant only, not by business, unlike the category lookups in
        // this class.
        DimExpenseSubcategory sub = subcategoryRepository.findByIdAndTenantId(payload.getSubcategoryId(), TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Subcategory not found with ID: " + payload.getSubcategoryId()));

        entityMapper.updateExpenseSubcategory(payload, sub);
        subcategoryRepository.save(sub);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Subcategory updated successfully");
        response.put("subcategoryId", sub.getId());
        return response;
    }

    private Map<String, Object> softDeleteCategory(SoftDeleteCategoryPayload payload) {
        if (payload.getCategoryId() == null) {
            throw new IllegalArgumentException("Category ID is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        // Requiring isDeleted false here means a second delete of the same category reports
        // "Category not found" rather than stamping it again.
        DimExpenseCategory cat = categoryRepository
                .findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                        payload.getCategoryId(), tenantId, businessId)
                .orElseThrow(() -> new IllegalArgumentException("Category not found with ID: " + payload.getCategoryId()));

        // Counts the tenant's non-deleted ledger entries whose subcategory belongs to this
        // category. For example, a count of 1 throws below and nothing is stamped or saved.
        long ledgerReferences = ledgerEntryRepository.countByTenantIdAndSubcategoryCategoryIdAndIsDeletedFalse(
                tenantId, cat.getId());
        if (ledgerReferences > 0) {
            throw new IllegalArgumentException("Category cannot be deleted while ledger entries reference its subcategories");
        }

        // Runs only after the reference check has passed; the stamped category is then persisted
        // by the following save.
        entityMapper.stampSoftDelete(cat);
        categoryRepository.save(cat);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Category and subcategories soft deleted successfully");
        response.put("categoryId", cat.getId());
        return response;
    }

    /**
     * Throws when the business header value is absent from TenantContext, and when no non-deleted
     * business with that id exists under the current tenant.
     */
    private Business resolveCurrentBusiness() {
        Integer businessId = TenantContext.getCurrentBusiness();
        if (businessId == null) {
            throw new IllegalArgumentException("X-Business-Id header is required for Finance operations");
        }
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
    }

    /**
     * Used by the POST and GET handlers to turn the TenantContext id into an entity, and to fail
     * with the id in the message when no such row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
