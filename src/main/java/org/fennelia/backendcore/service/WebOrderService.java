/*
 * Serves web order webhooks. GET events fetch one order or a filtered page of orders. The PUT
 * event applies an update, and when that update moves an order to Cancelled it adjusts inventory
 * through InventoryService. Which adjustment runs depends on the order's payment state read before
 * the mapper overwrites it: stock is returned for a Paid order, or a reservation is released for
 * an Unpaid one, item by item in the site's default warehouse. expireUnpaidOrder reuses the
 * reservation release for orders whose checkout lapsed, and the webhook lookups stay within the
 * current tenant and non-deleted rows.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.web.WebOrderDto;
import org.fennelia.backendcore.dto.web.payload.GetWebOrderListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebOrderPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebOrderPayload;
import org.fennelia.backendcore.entity.DimInventoryItem;
import org.fennelia.backendcore.entity.DimWarehouse;
import org.fennelia.backendcore.entity.DimWebProductVariant;
import org.fennelia.backendcore.entity.FactWebOrder;
import org.fennelia.backendcore.entity.FactWebOrderItem;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.model.enums.InventoryMovementType;
import org.fennelia.backendcore.repository.WebOrderItemRepository;
import org.fennelia.backendcore.repository.WebOrderRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Service for web order management (list, get, status update).
 */
@Service
@Transactional
public class WebOrderService {

    private static final Logger log = LoggerFactory.getLogger(WebOrderService.class);

    /** Order status and payment status values compared case-insensitively. */
    private static final String CANCELLED = "Cancelled";
    private static final String PAID = "Paid";
    private static final String UNPAID = "Unpaid";

    private final WebOrderRepository orderRepository;
    private final WebOrderItemRepository orderItemRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;
    private final InventoryService inventoryService;

    public WebOrderService(WebOrderRepository orderRepository,
                           WebOrderItemRepository orderItemRepository,
                           WebhookPayloadMapper payloadMapper,
                           WebEntityMapper entityMapper,
                           InventoryService inventoryService) {
        this.orderRepository = orderRepository;
        this.orderItemRepository = orderItemRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.inventoryService = inventoryService;
    }

    /**
     * Dispatches on the normalized event name. The JSON body is converted to that event's payload
     * type before the private handler runs, and any other name raises IllegalArgumentException.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_WEB_ORDER" -> getOrder(payloadMapper.map(body, GetWebOrderPayload.class));
            case "GET_WEB_ORDER_LIST" -> getOrderList(payloadMapper.map(body, GetWebOrderListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Only UPDATE_WEB_ORDER is accepted here, and the result is a map with a message and the order
     * ID.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_ORDER" -> updateOrder(payloadMapper.map(body, UpdateWebOrderPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private WebOrderDto getOrder(GetWebOrderPayload payload) {
        FactWebOrder order = getOrderById(payload.getOrderId());
        return entityMapper.toOrderDto(order);
    }

    private Page<WebOrderDto> getOrderList(GetWebOrderListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Blank filter strings become null before they reach findForList, so an empty search and a
        // missing one are passed the same way.
        String status = blankToNull(payload.getStatus());
        String paymentStatus = blankToNull(payload.getPaymentStatus());
        String search = blankToNull(payload.getSearch());

        // Results are always sorted newest first by createdAt. PageRequest.of rejects a negative
        // page or a size below one with IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(), Sort.by(Sort.Direction.DESC, "createdAt"));

        Page<FactWebOrder> page = orderRepository.findForList(
                tenantId, payload.getSiteId(), status, paymentStatus, search, pageable);
        return page.map(entityMapper::toOrderDto);
    }

    private Map<String, Object> updateOrder(UpdateWebOrderPayload payload) {
        FactWebOrder order = getOrderById(payload.getOrderId());

        // Detect definitive restock moment: Paid → Cancelled
        // Must read previous status BEFORE the mapper overwrites it.
        boolean restockOnCancel = PAID.equalsIgnoreCase(order.getPaymentStatus())
                && CANCELLED.equalsIgnoreCase(payload.getStatus())
                && !CANCELLED.equalsIgnoreCase(order.getStatus());

        // Detect soft-release moment: Unpaid → Cancelled
        // Releases the "reserved" stock so it goes back to "available"
        boolean releaseReservationOnCancel = UNPAID.equalsIgnoreCase(order.getPaymentStatus())
                && CANCELLED.equalsIgnoreCase(payload.getStatus())
                && !CANCELLED.equalsIgnoreCase(order.getStatus());

        // The mapper overwrites status and payment status here, which is why both flags are
        // computed above. The inventory step runs only after the save, and its per-item failures
        // are caught and logged rather than rethrown.
        entityMapper.updateOrder(payload, order);
        orderRepository.save(order);

        // At most one branch can run, since payment status cannot equal Paid and Unpaid at once.
        // An order with any other payment status, such as null, gets neither adjustment, and
        // sending Cancelled again for an already cancelled order triggers nothing.
        if (restockOnCancel) {
            restoreStockForCancelledOrder(order);
        } else if (releaseReservationOnCancel) {
            releaseReservationForOrder(order);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Order updated successfully");
        response.put("orderId", order.getId());
        return response;
    }

    /**
     * If the order is still unpaid and not already cancelled, releases its stock
     * reservation, sets the order status to Cancelled and appends an expiry note.
     */
    @Transactional
    public void expireUnpaidOrder(Long orderId) {
        // Looks the order up by ID alone, without the tenant and isDeleted filters that
        // getOrderById applies. An unknown ID returns silently.
        FactWebOrder order = orderRepository.findById(orderId).orElse(null);
        if (order == null) {
            return;
        }
        if (!UNPAID.equalsIgnoreCase(order.getPaymentStatus())) {
            return; // payment already confirmed
        }
        if (CANCELLED.equalsIgnoreCase(order.getStatus())) {
            return; // already cancelled — nothing to do
        }
        // Because of the guards above, a second call returns early once the status is Cancelled,
        // so this path releases a reservation at most once per order.
        releaseReservationForOrder(order);
        order.setStatus(CANCELLED);
        order.setNotes(appendExpiryNote(order.getNotes()));
        order.setUpdatedAt(Instant.now());
        orderRepository.save(order);
        log.info("Web order {} expired without payment — reservation released, status set to Cancelled", order.getId());
    }

    /**
     * For example, null or blank notes give just the note, while "Gift wrap" gives "Gift wrap", a
     * newline, then the note.
     */
    private static String appendExpiryNote(String existingNotes) {
        String note = "Checkout session expired without payment; stock reservation released automatically.";
        return (existingNotes != null && !existingNotes.isBlank()) ? existingNotes + "\n" + note : note;
    }

    /**
     * Soft-release: releases the reserved stock of each order item
     * in the default warehouse of the order's site.
     */
    private void releaseReservationForOrder(FactWebOrder order) {
        // Without a default warehouse for the order's site, nothing is released, but the caller
        // still goes on: expireUnpaidOrder still marks the order Cancelled.
        Integer tenantId = order.getTenant().getId();
        DimWarehouse warehouse = inventoryService.resolveDefaultWarehouseForSite(tenantId, order.getSite().getId());
        if (warehouse == null) {
            log.warn("No default warehouse found for tenant {} / site {} — cannot release reservation for order {}",
                    tenantId, order.getSite().getId(), order.getId());
            return;
        }

        // Items are walked in ascending ID order. Items with no variant have no inventory link and
        // are skipped, and a failure on one item does not stop the rest.
        List<FactWebOrderItem> items = orderItemRepository.findByOrderIdOrderByIdAsc(order.getId());
        for (FactWebOrderItem item : items) {
            DimWebProductVariant variant = item.getVariant();
            if (variant == null) {
                continue;
            }
            try {
                DimInventoryItem inventoryItem = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
                // The amount released is the item's ordered quantity.
                inventoryService.releaseReservedStock(tenantId, warehouse.getId(),
                        inventoryItem.getId(), item.getQuantity());
            } catch (Exception ex) {
                // Release is best-effort: log but don't block the status update.
                log.error("Failed to release reservation for order {} item (variant {})",
                        order.getId(), variant.getId(), ex);
            }
        }
    }

    /**
     * Best-effort stock restoration for a cancelled order.
     * Looks up each order item's variant, resolves or creates the inventory item,
     * and creates a RETURN movement that increases on-hand stock.
     * Items without a variant are skipped.
     */
    void restoreStockForCancelledOrder(FactWebOrder order) {
        // Follows the same warehouse lookup and item walk as the release path, but records a
        // RETURN movement per item instead of freeing a reservation.
        Integer tenantId = order.getTenant().getId();
        // Anchor inventory to the order's own site.
        DimWarehouse warehouse = inventoryService.resolveDefaultWarehouseForSite(tenantId, order.getSite().getId());
        if (warehouse == null) {
            log.warn("No default warehouse found for tenant {} / site {} — cannot restore stock for cancelled order {}",
                    tenantId, order.getSite().getId(), order.getId());
            return;
        }

        List<FactWebOrderItem> items = orderItemRepository.findByOrderIdOrderByIdAsc(order.getId());
        for (FactWebOrderItem item : items) {
            DimWebProductVariant variant = item.getVariant();
            if (variant == null) {
                continue;
            }
            try {
                DimInventoryItem inventoryItem = inventoryService.resolveOrCreateInventoryItemForVariant(variant);
                // Each movement is tagged with source WEB_ORDER and the order ID and attributed to
                // the user in TenantContext. For order 42 the note reads "Order #42 cancelled".
                inventoryService.recordMovementAndUpdateStock(
                        tenantId,
                        warehouse.getId(),
                        inventoryItem.getId(),
                        InventoryMovementType.RETURN,
                        item.getQuantity(),
                        "WEB_ORDER",
                        order.getId(),
                        TenantContext.getCurrentUser(),
                        "Order #" + order.getId() + " cancelled");
            } catch (Exception ex) {
                // Best-effort: log but don't fail the cancellation.
                log.error("Failed to restore stock for cancelled order {} item (variant {})",
                        order.getId(), variant.getId(), ex);
            }
        }
    }

    /**
     * Rejects a null ID before querying. Otherwise it searches only the current tenant's
     * non-deleted orders, so another tenant's order is reported as not found, just like a missing
     * one.
     */
    private FactWebOrder getOrderById(Long orderId) {
        if (orderId == null) {
            throw new IllegalArgumentException("Order ID is required");
        }
        return orderRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        orderId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Order not found with ID: " + orderId));
    }

    /**
     * Only null or whitespace-only input becomes null. Other values come back untrimmed, so " abc
     * " stays " abc ".
     */
    private static String blankToNull(String value) {
        return (value == null || value.trim().isEmpty()) ? null : value;
    }
}
