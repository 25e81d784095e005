/*
 * Dispatches order webhooks by event name to create, read, list, update and soft-delete
 * operations, without loading a Tenant entity. The view queries, line-item writes and line-item
 * deletes take the tenant id from TenantContext. Create and update validate and total the line
 * items first, then call the procedure, then write the lines, so a bad line fails before anything
 * is stored. Single-order reads return the view row as a map with the stored lines attached under
 * lineItems.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.payload.CreateOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.GetOrderListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.OrderLineItemPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteOrderPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOrderPayload;
import org.fennelia.backendcore.entity.FactOrderLineItem;
import org.fennelia.backendcore.repository.FactOrderLineItemRepository;
import org.fennelia.backendcore.repository.OrderProcedureRepository;
import org.fennelia.backendcore.repository.OrderViewRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Orders are written through stored procedures and read back from vw_orders, scoped to the tenant
 * in TenantContext. When an order comes with line items, its total and item count are taken from
 * the lines, which are kept in FactOrderLineItem.
 */
@Service
@Transactional
public class OrderService {

    private final OrderProcedureRepository procedureRepository;
    private final OrderViewRepository viewRepository;
    private final FactOrderLineItemRepository lineItemRepository;
    private final WebhookPayloadMapper payloadMapper;

    public OrderService(OrderProcedureRepository procedureRepository,
                        OrderViewRepository viewRepository,
                        FactOrderLineItemRepository lineItemRepository,
                        WebhookPayloadMapper payloadMapper) {
        this.procedureRepository = procedureRepository;
        this.viewRepository = viewRepository;
        this.lineItemRepository = lineItemRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_ORDER" -> create(payloadMapper.map(body, CreateOrderPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_ORDER" -> getOne(payloadMapper.map(body, GetOrderPayload.class));
            case "GET_ORDER_LIST" -> getList(payloadMapper.map(body, GetOrderListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_ORDER" -> update(payloadMapper.map(body, UpdateOrderPayload.class));
            case "SOFT_DELETE_ORDER" -> softDelete(payloadMapper.map(body, SoftDeleteOrderPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> create(CreateOrderPayload payload) {
        // Only the client name is required here, and a name made only of whitespace is rejected.
        if (payload.getClientName() == null || payload.getClientName().trim().isEmpty()) {
            throw new IllegalArgumentException("Client name is required");
        }
        if (payload.getLineItems() != null) {
            // Any total or item count sent in the payload is overwritten. For example, lines of 2
            // × 10.00 and 1 × 5.50 give a total of 25.50 and items 2, because items counts lines,
            // not units. An empty list gives 0 and 0.
            payload.setTotal(totalOf(payload.getLineItems()));
            payload.setItems(payload.getLineItems().size());
        }
        Long id = procedureRepository.createOrder(payload);
        if (payload.getLineItems() != null) {
            // Lines need the id from createOrder, so they are saved after it.
            saveLines(id, payload.getLineItems());
        }
        // The new order is read back with its lines. If the view has no row for the id, a short
        // map with the id and a message is returned instead.
        Map<String, Object> created = findWithLines(id);
        if (created != null) return created;
        Map<String, Object> response = new HashMap<>();
        response.put("orderId", id);
        response.put("message", "Order created successfully");
        return response;
    }

    private Map<String, Object> getOne(GetOrderPayload payload) {
        if (payload.getOrderId() == null) {
            throw new IllegalArgumentException("Order ID is required");
        }
        // findWithLines returns null when the view has no row for this tenant and id, and that
        // null becomes a not-found error here.
        Map<String, Object> row = findWithLines(payload.getOrderId());
        if (row == null) {
            throw new IllegalArgumentException("Order not found with ID: " + payload.getOrderId());
        }
        return row;
    }

    private Page<Map<String, Object>> getList(GetOrderListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // The count and the page come from two separate view queries, both filtered by the same
        // tenant and status. The offset is page times size, so page 2 with size 20 starts at row
        // 40.
        long total = viewRepository.count(tenantId, payload.getStatus());
        List<Map<String, Object>> rows = viewRepository.findPage(
                tenantId, payload.getStatus(), (int) pageable.getOffset(), pageable.getPageSize());
        return new PageImpl<>(rows, pageable, total);
    }

    /**
     * Given line items replace the stored ones and set the total and item count anew; without
     * line items the lines stay as they are.
     */
    private Map<String, Object> update(UpdateOrderPayload payload) {
        if (payload.getOrderId() == null) {
            throw new IllegalArgumentException("Order ID is required");
        }
        if (payload.getLineItems() != null) {
            payload.setTotal(totalOf(payload.getLineItems()));
            payload.setItems(payload.getLineItems().size());
        }
        // The procedure runs before the lines are replaced. The response only echoes the requested
        // id and does not read the order back.
        procedureRepository.updateOrder(payload);
        if (payload.getLineItems() != null) {
            // The delete is limited to the current tenant, so only this tenant's lines for the id
            // are replaced.
            lineItemRepository.deleteByOrderIdAndTenantId(payload.getOrderId(), TenantContext.getCurrentTenant());
            saveLines(payload.getOrderId(), payload.getLineItems());
        }
        Map<String, Object> response = new HashMap<>();
        response.put("orderId", payload.getOrderId());
        response.put("message", "Order updated successfully");
        return response;
    }

    private Map<String, Object> softDelete(SoftDeleteOrderPayload payload) {
        if (payload.getOrderId() == null) {
            throw new IllegalArgumentException("Order ID is required");
        }
        procedureRepository.softDeleteOrder(payload.getOrderId());
        // The order's lines in this tenant are removed with the same repository delete that update
        // uses before saving new lines.
        lineItemRepository.deleteByOrderIdAndTenantId(payload.getOrderId(), TenantContext.getCurrentTenant());
        Map<String, Object> response = new HashMap<>();
        response.put("orderId", payload.getOrderId());
        response.put("message", "Order soft deleted successfully");
        return response;
    }

    /**
     * Sum of quantity times unit price; every line needs a positive quantity and a unit price that
     * is not negative.
     */
    private BigDecimal totalOf(List<OrderLineItemPayload> lines) {
        // The first invalid line aborts the whole call, and because create and update call this
        // before the procedure, nothing is written. A unit price of zero is allowed, but a
        // quantity of zero is not.
        BigDecimal total = BigDecimal.ZERO;
        for (OrderLineItemPayload line : lines) {
            if (line.getQuantity() == null || line.getQuantity() <= 0) {
                throw new IllegalArgumentException("Line item quantity must be positive");
            }
            if (line.getUnitPrice() == null || line.getUnitPrice().signum() < 0) {
                throw new IllegalArgumentException("Line item unit price must not be negative");
            }
            total = total.add(line.getUnitPrice().multiply(BigDecimal.valueOf(line.getQuantity())));
        }
        return total;
    }

    private void saveLines(Long orderId, List<OrderLineItemPayload> lines) {
        Integer tenantId = TenantContext.getCurrentTenant();
        for (OrderLineItemPayload line : lines) {
            FactOrderLineItem item = new FactOrderLineItem();
            item.setOrderId(orderId);
            item.setTenantId(tenantId);
            item.setDescription(line.getDescription());
            item.setQuantity(line.getQuantity());
            item.setUnitPrice(line.getUnitPrice());
            // isDeleted is set to false explicitly so that findWithLines, which reads only lines
            // with isDeleted false, returns the new lines.
            item.setIsDeleted(false);
            lineItemRepository.save(item);
        }
    }

    private Map<String, Object> findWithLines(Long orderId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Returns null instead of throwing, which leaves the choice to the caller: create falls
        // back to a short response, while getOne raises not-found. When a row is found, the map is
        // modified in place to add lineItems.
        Map<String, Object> row = viewRepository.findById(tenantId, orderId);
        if (row != null) {
            row.put("lineItems", lineItemRepository.findByOrderIdAndTenantIdAndIsDeletedFalse(orderId, tenantId));
        }
        return row;
    }
}
