/*
 * Routes supplier requests into SupplierService as pairs of an event name and a JSON payload. The
 * POST and PUT routes on /event read the event name from the X-Event header and convert the
 * SupplierEventRequest body through WebhookPayloadMapper. The two GET routes build their payload
 * with the ObjectMapper under a wrapper key and pass a fixed event name to handleGetEvent. The
 * controller keeps no state beyond its three collaborators, and it returns each service result
 * unchanged in a 200 response.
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
import org.fennelia.backendcore.dto.inventory.SupplierEventRequest;
import org.fennelia.backendcore.service.SupplierService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/suppliers")
@Tag(name = "Supplier Management", description = "Endpoints for managing Suppliers using the Event/Webhook pattern.")
public class SupplierController {
    private final SupplierService supplierService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public SupplierController(SupplierService supplierService,
                              WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.supplierService = supplierService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The same header value can reach different service methods depending on the verb: POST goes
     * to handleEvent, and PUT (below) goes to handlePutEvent.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Supplier POST Events",
               description = "Handles CREATE_SUPPLIER event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody SupplierEventRequest body) {
        return ResponseEntity.ok(supplierService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/supplier")
    @Operation(summary = "Get Supplier", description = "Handles GET_SUPPLIER event.")
    public ResponseEntity<Object> getSupplier(@RequestParam Integer supplierId) {
        // The single id is wrapped under a key that mirrors the event name. For example,
        // supplierId=7 produces {"getSupplier":{"supplierId":7}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("supplierId", supplierId);
        payload.set("getSupplier", inner);
        return ResponseEntity.ok(supplierService.handleGetEvent("GET_SUPPLIER", payload));
    }

    @GetMapping("/event/supplier-list")
    @Operation(summary = "Get Supplier List", description = "Handles GET_SUPPLIER_LIST event.")
    public ResponseEntity<Object> getSupplierList(
            @RequestParam(defaultValue = "0")  int page,
            @RequestParam(defaultValue = "20") int size) {
        // Paging defaults to page 0 and size 20, giving {"getSupplierList":{"page":0,"size":20}}.
        // The values are passed through without bounds checks.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getSupplierList", inner);
        return ResponseEntity.ok(supplierService.handleGetEvent("GET_SUPPLIER_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Supplier PUT Events",
               description = "Handles UPDATE_SUPPLIER, SOFT_DELETE_SUPPLIER events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody SupplierEventRequest body) {
        // Shares the body type and the conversion step with the POST handler; only the service
        // method differs.
        return ResponseEntity.ok(supplierService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
