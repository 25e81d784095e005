/*
 * Handles CRM orders through the event-style interface: every request is reduced to an event name
 * and a JSON payload for OrderService. Write requests name their event in the X-Event header, and
 * WebhookPayloadMapper turns the typed body into a JSON tree. Read requests fix the event name
 * here and build the payload with ObjectMapper, nesting query parameters under a request-specific
 * key. A successful call answers 200 with the service's result.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.crm.OrderEventRequest;
import org.fennelia.backendcore.service.OrderService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Exclusive endpoint for CRM Order module using the Event/Webhook pattern.
 * HTTP Pattern:
 * - POST → Create actions
 * - PUT → Update/Delete actions
 * - GET → Info lookups
 */
@RestController
@RequestMapping("/api/orders")
@Tag(name = "Order Management", description = "Endpoints for managing CRM Orders using the Event/Webhook pattern.")
public class OrderController {

    private final OrderService orderService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET handlers to build payload nodes.
     */
    private final ObjectMapper objectMapper;

    public OrderController(OrderService orderService,
                           WebhookPayloadMapper payloadMapper,
                           ObjectMapper objectMapper) {
        this.orderService = orderService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST Events ──────────────────────────────────────────────────────────

    @PostMapping("/event")
    @Operation(summary = "Handle Order POST Events", description = "Handles CREATE_ORDER event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody OrderEventRequest body) {
        // The header is forwarded as sent; dealing with an unknown event is left to handleEvent.
        return ResponseEntity.ok(orderService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    // ── GET Events ───────────────────────────────────────────────────────────

    @GetMapping("/event/order")
    @Operation(summary = "Get Order", description = "Handles GET_ORDER event.")
    public ResponseEntity<Object> getOrder(@RequestParam Long orderId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // orderId=15 reaches the service as {"getOrder":{"orderId":15}}; renaming either key
        // changes what handleGetEvent receives.
        inner.put("orderId", orderId);
        payload.set("getOrder", inner);

        return ResponseEntity.ok(orderService.handleGetEvent("GET_ORDER", payload));
    }

    /**
     * page and size default to 0 and 20 and are not range-checked here, so zero or negative values
     * pass through.
     */
    @GetMapping("/event/order-list")
    @Operation(summary = "Get Order List", description = "Handles GET_ORDER_LIST event.")
    public ResponseEntity<Object> getOrderList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // status is added only when present, so ?status=OPEN yields
        // {"getOrderList":{"page":0,"size":20,"status":"OPEN"}}, and no status key appears
        // otherwise.
        if (status != null) {
            inner.put("status", status);
        }
        payload.set("getOrderList", inner);

        return ResponseEntity.ok(orderService.handleGetEvent("GET_ORDER_LIST", payload));
    }

    // ── PUT Events ───────────────────────────────────────────────────────────

    @PutMapping("/event")
    @Operation(summary = "Handle Order PUT Events", description = "Handles UPDATE_ORDER, SOFT_DELETE_ORDER events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody OrderEventRequest body) {
        // Same body conversion as the POST handler, but routed to handlePutEvent, where the event
        // name selects update or soft delete.
        return ResponseEntity.ok(orderService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
