/*
 * Exposes digital asset operations over HTTP by turning each request into a named event plus a
 * JSON payload for DigitalAssetService. POST and PUT take the event name from the X-Event header
 * and pass the body through WebhookPayloadMapper. The two GET endpoints have no header: they build
 * the payload themselves, wrapping query parameters under a key named after the operation, and fix
 * the event name in code. Every response is 200 with whatever the service returns.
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
import org.fennelia.backendcore.dto.inventory.DigitalAssetEventRequest;
import org.fennelia.backendcore.service.DigitalAssetService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/inventory/digital-assets")
@Tag(name = "Digital Asset Management", description = "Endpoints for managing Inventory Digital Assets using the Event/Webhook pattern.")
public class DigitalAssetController {

    private final DigitalAssetService digitalAssetService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public DigitalAssetController(DigitalAssetService digitalAssetService, WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.digitalAssetService = digitalAssetService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Digital Asset POST Events", description = "Handles CREATE_DIGITAL_ASSET event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody DigitalAssetEventRequest body) {
        // The X-Event header is required by Spring's default, so a request without it is rejected
        // before this method runs. The service receives the header value unchanged and chooses the
        // action from it.
        return ResponseEntity.ok(digitalAssetService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/digital-asset")
    @Operation(summary = "Get Digital Asset", description = "Handles GET_DIGITAL_ASSET event.")
    public ResponseEntity<Object> getDigitalAsset(@RequestParam Integer assetId) {
        // Builds {"getDigitalAsset": {"assetId": n}}, so assetId=7 reaches the service as
        // {"getDigitalAsset":{"assetId":7}}. assetId is a required parameter, so a request without
        // it fails before this point.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("assetId", assetId);
        payload.set("getDigitalAsset", inner);
        return ResponseEntity.ok(digitalAssetService.handleGetEvent("GET_DIGITAL_ASSET", payload));
    }

    @GetMapping("/event/digital-asset-list")
    @Operation(summary = "Get Digital Asset List", description = "Handles GET_DIGITAL_ASSET_LIST event.")
    public ResponseEntity<Object> getDigitalAssetList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // With no query parameters the payload is {"getDigitalAssetList":{"page":0,"size":20}}.
        // Values are forwarded without range checks here, so a negative page or a zero size
        // reaches the service as given.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getDigitalAssetList", inner);
        return ResponseEntity.ok(digitalAssetService.handleGetEvent("GET_DIGITAL_ASSET_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Digital Asset PUT Events", description = "Handles UPDATE_DIGITAL_ASSET, SOFT_DELETE_DIGITAL_ASSET events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody DigitalAssetEventRequest body) {
        // Has the same shape as the POST handler but is routed to handlePutEvent, so the header
        // decides which update-style event the service runs.
        return ResponseEntity.ok(digitalAssetService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
