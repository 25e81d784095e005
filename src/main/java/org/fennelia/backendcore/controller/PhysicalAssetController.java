/*
 * Maps physical-asset and allocation requests onto PhysicalAssetService calls named by event.
 * Writes take the event name from the X-Event header and a PhysicalAssetEventRequest body, which
 * WebhookPayloadMapper converts to JSON. Reads use the shared ObjectMapper to build a payload
 * whose query values sit under a wrapper key specific to each event, such as getPhysicalAsset or
 * getAllocationList, and pass a fixed event name. The service therefore has to read each read
 * payload under the matching key. Every endpoint returns 200 with the service result.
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
import org.fennelia.backendcore.dto.inventory.PhysicalAssetEventRequest;
import org.fennelia.backendcore.service.PhysicalAssetService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/inventory/physical-assets")
@Tag(name = "Physical Asset Management", description = "Endpoints for managing Physical Assets and Allocations using the Event/Webhook pattern.")
public class PhysicalAssetController {

    private final PhysicalAssetService physicalAssetService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET endpoints to build payload trees; writes go through payloadMapper
     * instead.
     */
    private final ObjectMapper objectMapper;

    public PhysicalAssetController(PhysicalAssetService physicalAssetService,
                                   WebhookPayloadMapper payloadMapper,
                                   ObjectMapper objectMapper) {
        this.physicalAssetService = physicalAssetService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Physical Asset POST Events", description = "Handles CREATE_ASSET, CREATE_ASSET_ALLOCATION events.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PhysicalAssetEventRequest body) {
        // X-Event is a required header, so Spring rejects a request without it before this method
        // runs.
        return ResponseEntity.ok(
                physicalAssetService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/asset")
    @Operation(summary = "Get Physical Asset", description = "Handles GET_ASSET event.")
    public ResponseEntity<Object> getAsset(@RequestParam Integer assetId) {
        ObjectNode payload = objectMapper.createObjectNode();
        // The id is nested rather than set on the root, so assetId=7 gives the payload
        // {"getPhysicalAsset":{"assetId":7}}.
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("assetId", assetId);
        payload.set("getPhysicalAsset", inner);
        return ResponseEntity.ok(physicalAssetService.handleGetEvent("GET_ASSET", payload));
    }

    @GetMapping("/event/asset-list")
    @Operation(summary = "Get Physical Asset List", description = "Handles GET_ASSET_LIST event.")
    public ResponseEntity<Object> getAssetList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // When status is left out, the key is omitted rather than written as null, so the service
        // sees no status filter at all.
        if (status != null) inner.put("status", status);
        payload.set("getPhysicalAssetList", inner);
        return ResponseEntity.ok(physicalAssetService.handleGetEvent("GET_ASSET_LIST", payload));
    }

    @GetMapping("/event/allocation")
    @Operation(summary = "Get Allocation", description = "Handles GET_ALLOCATION event.")
    public ResponseEntity<Object> getAllocation(@RequestParam Long allocationId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // allocationId is bound as a Long while assetId elsewhere is an Integer; both become plain
        // JSON numbers, so the service finds them by key, not by Java type.
        inner.put("allocationId", allocationId);
        payload.set("getAllocation", inner);
        return ResponseEntity.ok(physicalAssetService.handleGetEvent("GET_ALLOCATION", payload));
    }

    @GetMapping("/event/allocation-list")
    @Operation(summary = "Get Allocation List", description = "Handles GET_ALLOCATION_LIST event.")
    public ResponseEntity<Object> getAllocationList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer assetId) {
        // A request with page=2 and assetId=7 produces
        // {"getAllocationList":{"page":2,"size":20,"assetId":7}}. Without assetId, that key is
        // simply absent from the inner object.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (assetId != null) inner.put("assetId", assetId);
        payload.set("getAllocationList", inner);
        return ResponseEntity.ok(physicalAssetService.handleGetEvent("GET_ALLOCATION_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Physical Asset PUT Events", description = "Handles UPDATE_ASSET, SOFT_DELETE_ASSET, UPDATE_ALLOCATION, SOFT_DELETE_ALLOCATION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PhysicalAssetEventRequest body) {
        // Uses the same body type and mapper as the POST handler but calls handlePutEvent. An
        // event name sent with the wrong HTTP method therefore reaches a different service entry
        // point.
        return ResponseEntity.ok(
                physicalAssetService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }

}
