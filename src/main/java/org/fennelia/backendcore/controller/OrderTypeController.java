/*
 * Accepts writes to the order type catalog as events and serves the catalog list. The POST handler
 * converts the body to a JSON tree with WebhookPayloadMapper and forwards it to OrderTypeService
 * along with the X-Event header value. The GET handler sends a fixed event name with an empty JSON
 * object. A successful call answers 200 with the service's result.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.ordertype.OrderTypeEventRequest;
import org.fennelia.backendcore.service.OrderTypeService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Event/Webhook endpoint for the Order Type catalog. POST {@code /event} handles
 * the {@code CREATE_ORDER_TYPE} write event; GET lists the catalog.
 */
@RestController
@RequestMapping("/api/order-types")
@Tag(name = "Order Types", description = "Order type catalog driving CRM Orders' itemized-vs-simple layout.")
public class OrderTypeController {

    private final OrderTypeService orderTypeService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to create the empty payload for the list read.
     */
    private final ObjectMapper objectMapper;

    public OrderTypeController(OrderTypeService orderTypeService,
                               WebhookPayloadMapper payloadMapper,
                               ObjectMapper objectMapper) {
        this.orderTypeService = orderTypeService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST Events ──────────────────────────────────────────────────────────

    @PostMapping("/event")
    @Operation(summary = "Handle Order Type POST Events", description = "Handles CREATE_ORDER_TYPE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody OrderTypeEventRequest body) {
        // The event name is passed through unchecked, so although CREATE_ORDER_TYPE is the
        // documented event, handleEvent decides what any other name does.
        return ResponseEntity.ok(orderTypeService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    // ── GET Events ───────────────────────────────────────────────────────────

    @GetMapping("/event/order-type-list")
    @Operation(summary = "Get Order Type List", description = "Handles GET_ORDER_TYPE_LIST event.")
    public ResponseEntity<Object> getOrderTypeList() {
        // An empty object rather than null is sent; the list takes no paging or filter parameters,
        // so the event name alone selects the result.
        return ResponseEntity.ok(orderTypeService.handleGetEvent("GET_ORDER_TYPE_LIST", objectMapper.createObjectNode()));
    }
}
