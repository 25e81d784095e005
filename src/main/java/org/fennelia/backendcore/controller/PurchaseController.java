/*
 * Fronts PurchaseService with an event-dispatch style API. Writes send an event name in the
 * X-Event header plus a body; WebhookPayloadMapper converts the body to a JSON tree, and
 * handleEvent or handlePutEvent receives it together with the header value, so the event string
 * selects the action. The two GET endpoints instead build a small ObjectNode from query
 * parameters, wrap it under one key and call handleGetEvent with a fixed event name. Every handler
 * returns 200 with whatever object the service returns.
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
import org.fennelia.backendcore.dto.inventory.PurchaseEventRequest;
import org.fennelia.backendcore.service.PurchaseService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/procurement/purchases")
@Tag(name = "Purchase Management", description = "Endpoints for managing Procurement Purchases using the Event/Webhook pattern.")
public class PurchaseController {

    private final PurchaseService purchaseService;
    /**
     * Converts the typed request DTO into the JSON tree that the event handlers take.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to build the GET payload trees; request bodies go through payloadMapper instead.
     */
    private final ObjectMapper objectMapper;

    public PurchaseController(PurchaseService purchaseService,
                              WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.purchaseService = purchaseService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Purchase POST Events", description = "Handles CREATE_PURCHASE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PurchaseEventRequest body) {
        // X-Event is a required header, so Spring rejects a request without it before this method
        // runs; the service receives the raw header string, not a checked event name.
        return ResponseEntity.ok(purchaseService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/purchase")
    @Operation(summary = "Get Purchase", description = "Handles GET_PURCHASE event.")
    public ResponseEntity<Object> getPurchase(@RequestParam Long purchaseId) {
        // For purchaseId=17 the next lines build {"getPurchase": {"purchaseId": 17}}, which is
        // sent with the fixed event GET_PURCHASE; purchaseId is a required parameter, so a request
        // without it never reaches here.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("purchaseId", purchaseId);
        payload.set("getPurchase", inner);

        return ResponseEntity.ok(purchaseService.handleGetEvent("GET_PURCHASE", payload));
    }

    @GetMapping("/event/purchase-list")
    @Operation(summary = "Get Purchase List", description = "Handles GET_PURCHASE_LIST event.")
    public ResponseEntity<Object> getPurchaseList(@RequestParam(defaultValue = "0") int page,
                                                  @RequestParam(defaultValue = "20") int size) {
        // With the defaults this builds {"getPurchaseList": {"page": 0, "size": 20}}; page and
        // size are not range-checked here, so values such as a negative page reach the service as
        // sent.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getPurchaseList", inner);

        return ResponseEntity.ok(purchaseService.handleGetEvent("GET_PURCHASE_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Purchase PUT Events", description = "Handles UPDATE_PURCHASE, SOFT_DELETE_PURCHASE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PurchaseEventRequest body) {
        // Same body conversion as handleEvent but sent to handlePutEvent; the X-Event value is
        // what tells one PUT event from another.
        return ResponseEntity.ok(purchaseService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
