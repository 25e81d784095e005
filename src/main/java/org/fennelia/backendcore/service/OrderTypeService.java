/*
 * Handles order-type webhook events by creating a tenant-scoped order type or listing the order
 * types the repository reports for the current tenant. Each public handler resolves the event name
 * through WebhookHeaders.requireEvent and dispatches on it, throwing IllegalArgumentException for
 * any name it does not know. Creation validates the payload, fills in defaults and audit fields,
 * saves through the repository and returns the generated id. Tenant and user are read from
 * TenantContext at call time rather than passed in.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.ordertype.OrderTypeDto;
import org.fennelia.backendcore.dto.ordertype.payload.CreateOrderTypePayload;
import org.fennelia.backendcore.entity.DimOrderType;
import org.fennelia.backendcore.repository.DimOrderTypeRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class OrderTypeService {

    /**
     * Accepted fulfillment types, compared after upper-casing the payload value, so "web_store"
     * passes as "WEB_STORE".
     */
    private static final Set<String> VALID_FULFILLMENT_TYPES = Set.of("NONE", "PROJECT", "WEB_STORE");

    private final DimOrderTypeRepository orderTypeRepository;
    private final WebhookPayloadMapper payloadMapper;

    public OrderTypeService(DimOrderTypeRepository orderTypeRepository,
                            WebhookPayloadMapper payloadMapper) {
        this.orderTypeRepository = orderTypeRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // The body is mapped to a payload only once the event matches, so an unknown event
            // fails before any mapping is attempted.
            case "CREATE_ORDER_TYPE" -> createOrderType(payloadMapper.map(body, CreateOrderTypePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // The request body is not read for listing; only the tenant scopes the result.
            case "GET_ORDER_TYPE_LIST" -> getOrderTypeList();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private List<OrderTypeDto> getOrderTypeList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return orderTypeRepository.findVisibleToTenant(tenantId).stream()
                .map(this::toDto).toList();
    }

    /**
     * Both required strings are checked before trimming, so "  " is rejected and " Retail " is
     * stored as "Retail".
     */
    private Map<String, Object> createOrderType(CreateOrderTypePayload payload) {
        if (payload.getTypeKey() == null || payload.getTypeKey().isBlank()) {
            throw new IllegalArgumentException("typeKey is required");
        }
        if (payload.getName() == null || payload.getName().isBlank()) {
            throw new IllegalArgumentException("name is required");
        }
        // A null fulfillment type becomes "NONE"; "shipping" becomes "SHIPPING", is rejected, and
        // the error message reports the value as the caller sent it.
        String fulfillmentType = payload.getFulfillmentType() != null
                ? payload.getFulfillmentType().toUpperCase() : "NONE";
        if (!VALID_FULFILLMENT_TYPES.contains(fulfillmentType)) {
            throw new IllegalArgumentException("Invalid fulfillmentType: " + payload.getFulfillmentType());
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        DimOrderType type = new DimOrderType();
        type.setTenantId(tenantId);
        type.setTypeKey(payload.getTypeKey().trim());
        type.setName(payload.getName().trim());
        type.setDescription(payload.getDescription());
        // A null or false requiresLineItems is stored as false.
        type.setRequiresLineItems(Boolean.TRUE.equals(payload.getRequiresLineItems()));
        type.setFulfillmentType(fulfillmentType);
        // Every type created here gets sort order 500 and is marked non-system.
        type.setSortOrder(500);
        type.setIsSystem(false);
        // One Instant feeds both timestamps so createdAt and updatedAt start out equal.
        Instant now = Instant.now();
        type.setIsDeleted(false);
        type.setCreatedAt(now);
        type.setUpdatedAt(now);
        type.setCreatedBy(TenantContext.getCurrentUser());
        type.setUpdatedBy(TenantContext.getCurrentUser());

        // The id is read from the instance returned by save.
        type = orderTypeRepository.save(type);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Order type created successfully");
        response.put("orderTypeId", type.getId());
        return response;
    }

    /**
     * Copies seven fields into the DTO; tenant, sort order, deletion flag and audit fields are not
     * exposed.
     */
    private OrderTypeDto toDto(DimOrderType t) {
        return new OrderTypeDto(
                t.getId(), t.getTypeKey(), t.getName(), t.getDescription(),
                t.getRequiresLineItems(), t.getFulfillmentType(), t.getIsSystem());
    }
}
