/*
 * Maps warehouse, item and stock requests under /api/inventory onto named events for
 * InventoryService. POST and PUT read the event name from the X-Event header. They hand it to
 * handleEvent or handlePutEvent together with the body, which WebhookPayloadMapper turns into a
 * JSON tree. The GET routes each call handleGetEvent with a fixed event name and a payload they
 * build themselves. Results come back wrapped in a 200 response.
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
import org.fennelia.backendcore.dto.inventory.InventoryEventRequest;
import org.fennelia.backendcore.service.InventoryService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/inventory")
@Tag(name = "Inventory Management", description = "Multi-warehouse stock ledger using the Event/Webhook pattern.")
public class InventoryController {
    private final InventoryService inventoryService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public InventoryController(InventoryService inventoryService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.inventoryService = inventoryService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Inventory POST Events", description = "Handles CREATE_WAREHOUSE, CREATE_INVENTORY_ITEM events.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody InventoryEventRequest body) {
        // One route serves both warehouse and item creation, so the header decides which kind of
        // record the body describes.
        return ResponseEntity.ok(inventoryService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/warehouse-list")
    @Operation(summary = "Get Warehouse List", description = "Handles GET_WAREHOUSE_LIST event.")
    public ResponseEntity<Object> getWarehouseList() {
        // The list queries take no parameters, so the payload is just an empty JSON object.
        return ResponseEntity.ok(inventoryService.handleGetEvent("GET_WAREHOUSE_LIST", objectMapper.createObjectNode()));
    }

    @GetMapping("/event/inventory-item-list")
    @Operation(summary = "Get Inventory Item List", description = "Handles GET_INVENTORY_ITEM_LIST event.")
    public ResponseEntity<Object> getInventoryItemList() {
        return ResponseEntity.ok(inventoryService.handleGetEvent("GET_INVENTORY_ITEM_LIST", objectMapper.createObjectNode()));
    }

    @GetMapping("/event/stock-levels")
    @Operation(summary = "Get Stock Levels", description = "Handles GET_STOCK_LEVELS event. Filter by warehouseId, inventoryItemId, or both.")
    public ResponseEntity<Object> getStockLevels(
            @RequestParam(required = false) Long warehouseId,
            @RequestParam(required = false) Long inventoryItemId) {
        // Both filters are optional Longs, and the inner object lists only the ones supplied.
        // warehouseId=3 alone yields {"getStockLevels":{"warehouseId":3}}. No parameters yield
        // {"getStockLevels":{}}, which leaves the service to decide what an empty filter returns.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        if (warehouseId != null) inner.put("warehouseId", warehouseId);
        if (inventoryItemId != null) inner.put("inventoryItemId", inventoryItemId);
        payload.set("getStockLevels", inner);
        return ResponseEntity.ok(inventoryService.handleGetEvent("GET_STOCK_LEVELS", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Inventory PUT Events", description = "Handles UPDATE_WAREHOUSE, SOFT_DELETE_WAREHOUSE, ADJUST_STOCK events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody InventoryEventRequest body) {
        // Warehouse updates, soft deletes and stock adjustments all arrive here with the same
        // request type, told apart only by the X-Event header.
        return ResponseEntity.ok(inventoryService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
