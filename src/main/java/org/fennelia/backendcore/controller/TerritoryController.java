/*
 * Exposes sales-territory operations over HTTP by turning each request into an event name plus a
 * JSON payload for TerritoryService. POST and PUT take the event name from the X-Event header and
 * pass the typed body through payloadMapper.toJsonNode. GET endpoints instead name the event
 * themselves and build the payload tree with objectMapper under a wrapper key. Every endpoint
 * returns the service result with status 200, and no exceptions are caught here.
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
import org.fennelia.backendcore.dto.agents.TerritoryEventRequest;
import org.fennelia.backendcore.service.TerritoryService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/agents/territories")
@Tag(name = "Territory Management",
        description = "Endpoints for managing Sales Territories using the Event/Webhook pattern.")
public class TerritoryController {

    private final TerritoryService territoryService;
    /**
     * Only the POST and PUT handlers use this, to turn the typed request body into a JSON tree.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Only the GET handlers use this, to build their payload trees by hand.
     */
    private final ObjectMapper objectMapper;

    public TerritoryController(TerritoryService territoryService,
                               WebhookPayloadMapper payloadMapper,
                               ObjectMapper objectMapper) {
        this.territoryService = territoryService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // --- POST ---

    @PostMapping("/event")
    @Operation(summary = "Handle Territory POST Events",
                description = "Handles CREATE_TERRITORY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TerritoryEventRequest body) {

        // A missing X-Event header makes Spring reject the request with 400 before this runs, and
        // an unknown event name is left to the service. The reply is 200 even when the event
        // creates something.
        return ResponseEntity.ok(
                territoryService.handleEvent(event, payloadMapper.toJsonNode(body))
        );
    }

    // --- GET ---

    @GetMapping("/event/territory")
    @Operation(summary = "Get Territory",
                description = "Handles GET_TERRITORY event.")
    public ResponseEntity<Object> getTerritory(
            @RequestParam Integer territoryId) {

        // For territoryId=5 this builds {"getTerritory": {"territoryId": 5}}. territoryId is a
        // required query parameter, so a request without it never reaches this line.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        inner.put("territoryId", territoryId);
        payload.set("getTerritory", inner);

        return ResponseEntity.ok(
                territoryService.handleGetEvent("GET_TERRITORY", payload)
        );
    }

    @GetMapping("/event/territory-list")
    @Operation(summary = "Get Territory List",
                description = "Handles GET_TERRITORY_LIST event.")
    public ResponseEntity<Object> getTerritoryList(
            @RequestParam(defaultValue = "0")  int page,
            @RequestParam(defaultValue = "20") int size) {

        // With no query parameters the payload is {"getTerritoryList": {"page": 0, "size": 20}}.
        // Values are not range-checked, so a zero or negative page or size reaches the service as
        // given.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getTerritoryList", inner);

        return ResponseEntity.ok(
                territoryService.handleGetEvent("GET_TERRITORY_LIST", payload)
        );
    }

    // --- PUT ---

    @PutMapping("/event")
    @Operation(summary = "Handle Territory PUT Events",
                description = "Handles UPDATE_TERRITORY, SOFT_DELETE_TERRITORY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TerritoryEventRequest body) {

        // The request type and header dispatch match handleEvent, but this calls handlePutEvent.
        // Which event names are accepted therefore depends on the HTTP method as well as the
        // header.
        return ResponseEntity.ok(
                territoryService.handlePutEvent(event, payloadMapper.toJsonNode(body))
        );
    }
}
