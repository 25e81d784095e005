/*
 * Manages tenant-scoped standardized categories through two entry styles: webhook events
 * dispatched by name with a JSON body, and REST-style methods with typed arguments. Both styles
 * funnel into the same private create, get, list, update and soft-delete methods, which scope
 * every read to TenantContext's current tenant. Webhook handlers normalize the event name with
 * WebhookHeaders.requireEvent and turn the JsonNode into the matching payload class with
 * WebhookPayloadMapper. They return either a result map or an entity or page. REST methods build
 * the payloads themselves and return the re-read entity, while FinanceEntityMapper does the field
 * copying and soft-delete stamping.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.GetStandardizedCategoryListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateStandardizedCategoryPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimStandardizedCategory;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.DimStandardizedCategoryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class StandardizedCategoryService {

    private final DimStandardizedCategoryRepository standardizedCategoryRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;

    public StandardizedCategoryService(DimStandardizedCategoryRepository standardizedCategoryRepository,
                                       TenantRepository tenantRepository,
                                       WebhookPayloadMapper payloadMapper,
                                       FinanceEntityMapper entityMapper) {
        this.standardizedCategoryRepository = standardizedCategoryRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is resolved before the switch, so a missing tenant fails even for an
        // unrecognized event. The loaded Tenant is passed to the create path inside a
        // TenantEntityCommand.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_STANDARDIZED_CATEGORY" -> createStandardizedCategory(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateStandardizedCategoryPayload.class), tenant));
            // The message reports the raw event argument, not the normalized name that was
            // switched on.
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded; the call only makes a missing tenant fail early, while the
        // reads themselves filter by tenant ID.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_STANDARDIZED_CATEGORY" -> getStandardizedCategory(payloadMapper.map(body, GetStandardizedCategoryPayload.class));
            case "GET_STANDARDIZED_CATEGORY_LIST" -> getStandardizedCategoryList(payloadMapper.map(body, GetStandardizedCategoryListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Put events do not load the tenant entity. Update and soft delete rely instead on
        // getStandardizedCategory finding the category within the current tenant.
        return switch (normalizedEvent) {
            case "UPDATE_STANDARDIZED_CATEGORY" -> updateStandardizedCategory(payloadMapper.map(body, UpdateStandardizedCategoryPayload.class));
            case "SOFT_DELETE_STANDARDIZED_CATEGORY" -> softDeleteStandardizedCategory(payloadMapper.map(body, SoftDeleteStandardizedCategoryPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * Builds a list payload from query parameters so that REST and webhook listing share one code
     * path. A null or blank appliesTo lists all of the tenant's categories.
     */
    public Page<DimStandardizedCategory> restList(String appliesTo, int page, int size) {
        GetStandardizedCategoryListPayload payload = new GetStandardizedCategoryListPayload();
        payload.setAppliesTo(appliesTo);
        payload.setPage(page);
        payload.setSize(size);
        return getStandardizedCategoryList(payload);
    }

    public DimStandardizedCategory restGet(Integer id) {
        return getStandardizedCategory(id);
    }

    public DimStandardizedCategory restCreate(CreateStandardizedCategoryPayload request) {
        // createStandardizedCategory returns only a message map, so the new ID is taken from it
        // and the entity is re-read. The cast expects the stored ID to be an Integer.
        Map<String, Object> result = createStandardizedCategory(TenantEntityCommand.of(request, requireTenant()));
        return getStandardizedCategory((Integer) result.get("categoryId"));
    }

    public DimStandardizedCategory restUpdate(Integer id, UpdateStandardizedCategoryPayload request) {
        // The path ID overwrites any categoryId in the request body, so the body cannot point the
        // update at a different category.
        request.setCategoryId(id);
        updateStandardizedCategory(request);
        // Re-read after the update so the caller gets the entity as it now stands.
        return getStandardizedCategory(id);
    }

    public void restDelete(Integer id) {
        SoftDeleteStandardizedCategoryPayload payload = new SoftDeleteStandardizedCategoryPayload();
        payload.setCategoryId(id);
        softDeleteStandardizedCategory(payload);
    }

    private Map<String, Object> createStandardizedCategory(TenantEntityCommand<CreateStandardizedCategoryPayload> command) {
        CreateStandardizedCategoryPayload payload = command.payload();
        // Category and appliesTo must both contain non-whitespace text; for example, an appliesTo
        // of "  " is rejected. The check runs before mapping, so nothing is saved when it fails.
        if (payload.getCategory() == null || payload.getCategory().trim().isEmpty() ||
                payload.getAppliesTo() == null || payload.getAppliesTo().trim().isEmpty()) {
            throw new IllegalArgumentException("Category and Applies To are required");
        }
        DimStandardizedCategory category = entityMapper.toStandardizedCategory(payload, command.tenant());
        // Reassigned to the saved instance so the generated ID is available for the response.
        category = standardizedCategoryRepository.save(category);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Standardized category created successfully");
        response.put("categoryId", category.getId());
        return response;
    }

    private DimStandardizedCategory getStandardizedCategory(GetStandardizedCategoryPayload payload) {
        return getStandardizedCategory(payload.getCategoryId());
    }

    private Page<DimStandardizedCategory> getStandardizedCategoryList(GetStandardizedCategoryListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of throws IllegalArgumentException for a negative page or a size below 1, so
        // bad paging fails here.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // The appliesTo filter applies only when it is non-blank, and the value is passed to the
        // repository untrimmed.
        if (payload.getAppliesTo() != null && !payload.getAppliesTo().trim().isEmpty()) {
            return standardizedCategoryRepository.findByTenantIdAndAppliesToAndIsDeletedFalse(
                    tenantId, payload.getAppliesTo(), pageable);
        }
        return standardizedCategoryRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateStandardizedCategory(UpdateStandardizedCategoryPayload payload) {
        // Fetching through getStandardizedCategory means a null ID, a deleted category or one from
        // another tenant all fail with IllegalArgumentException before anything is changed.
        DimStandardizedCategory category = getStandardizedCategory(payload.getCategoryId());
        entityMapper.updateStandardizedCategory(payload, category);
        standardizedCategoryRepository.save(category);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Standardized category updated successfully");
        response.put("categoryId", category.getId());
        return response;
    }

    private Map<String, Object> softDeleteStandardizedCategory(SoftDeleteStandardizedCategoryPayload payload) {
        DimStandardizedCategory category = getStandardizedCategory(payload.getCategoryId());
        // The row is kept and only marked through the mapper, then saved the same way as an
        // update.
        entityMapper.stampSoftDelete(category);
        standardizedCategoryRepository.save(category);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Standardized category soft deleted successfully");
        response.put("categoryId", category.getId());
        return response;
    }

    private DimStandardizedCategory getStandardizedCategory(Integer categoryId) {
        // A null ID is rejected up front with a clear message instead of being passed to the
        // repository.
        if (categoryId == null) {
            throw new IllegalArgumentException("Category ID is required");
        }
        // The lookup requires the current tenant and a non-deleted row. Every get, update and soft
        // delete goes through here, so all of them share this scoping.
        return standardizedCategoryRepository.findByIdAndTenantIdAndIsDeletedFalse(categoryId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Standardized category not found with ID: " + categoryId));
    }

    private Tenant requireTenant() {
        // The tenant ID comes from TenantContext, and a tenant absent from the repository becomes
        // an IllegalArgumentException.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
