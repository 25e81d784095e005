/*
 * Serves business types to a tenant through two entry points: handleEvent for creation and
 * handleGetEvent for listing. Both pass the raw event through WebhookHeaders.requireEvent before
 * switching on the result. Creation maps the JSON body to a payload, checks and trims the key and
 * name, and saves a non-system type stamped with the current tenant and user. The list is whatever
 * findVisibleToTenant returns for the current tenant, mapped to DTOs in that order. The
 * class-level @Transactional wraps each public call, so the private work runs inside that
 * transaction.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.businesstype.BusinessTypeDto;
import org.fennelia.backendcore.dto.businesstype.payload.CreateBusinessTypePayload;
import org.fennelia.backendcore.entity.DimBusinessType;
import org.fennelia.backendcore.repository.DimBusinessTypeRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Catalog of Business types visible to a tenant, including each type's
 * {@code defaultActiveProcesses}.
 */
@Service
@Transactional
public class BusinessTypeService {

    private final DimBusinessTypeRepository businessTypeRepository;
    private final WebhookPayloadMapper payloadMapper;

    public BusinessTypeService(DimBusinessTypeRepository businessTypeRepository,
                               WebhookPayloadMapper payloadMapper) {
        this.businessTypeRepository = businessTypeRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * The body is mapped to a payload only for a matched event, so an unknown event fails before
     * any mapping.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_BUSINESS_TYPE" -> createBusinessType(payloadMapper.map(body, CreateBusinessTypePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The listing event does not read the body.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_BUSINESS_TYPE_LIST" -> getBusinessTypeList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Order and contents come from the repository query; nothing is filtered or sorted here.
     */
    private List<BusinessTypeDto> getBusinessTypeList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return businessTypeRepository.findVisibleToTenant(tenantId).stream()
            .map(this::toDto)
            .toList();
    }

    private Map<String, Object> createBusinessType(CreateBusinessTypePayload payload) {
        // Key and name must be non-blank and are stored trimmed. Description and default processes
        // are stored exactly as given.
        if (payload.getTypeKey() == null || payload.getTypeKey().isBlank()) {
            throw new IllegalArgumentException("typeKey is required");
        }
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("name is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();

        DimBusinessType type = new DimBusinessType();
        type.setTenantId(tenantId);
        type.setTypeKey(payload.getTypeKey().trim());
        type.setName(payload.getName().trim());
        type.setDescription(payload.getDescription());
        type.setDefaultActiveProcesses(payload.getDefaultActiveProcesses());
        // Every type created here gets sort order 500 and is marked as not a system type; the
        // payload cannot set either.
        type.setSortOrder(500);
        type.setIsSystem(false);

        Instant now = Instant.now();
        type.setIsDeleted(false);
        type.setCreatedAt(now);
        type.setUpdatedAt(now);
        type.setCreatedBy(TenantContext.getCurrentUser());
        type.setUpdatedBy(TenantContext.getCurrentUser());

        type = businessTypeRepository.save(type);

        // The response carries the generated id from the saved entity. Unlike Map.of, a HashMap
        // accepts a null value here.
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Business type created successfully");
        response.put("businessTypeId", type.getId());
        return response;
    }

    /**
     * Copies the entity field for field; tenant, sort order and audit fields are not included in
     * the DTO.
     */
    private BusinessTypeDto toDto(DimBusinessType t) {
        return new BusinessTypeDto(
            t.getId(),
            t.getTypeKey(),
            t.getName(),
            t.getDescription(),
            t.getDefaultActiveProcesses(),
            t.getIsSystem()
        );
    }
}
