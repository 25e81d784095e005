/*
 * Puts opportunities behind the event-style interface: each request becomes an event name plus a
 * JSON payload for OpportunityService. POST and PUT read the event name from the X-Event header
 * and turn the typed body into a JSON tree with WebhookPayloadMapper. The GET handlers choose the
 * event name themselves and build the payload from query parameters with ObjectMapper; for the
 * pipeline, the payload is left empty. A successful call answers 200 with whatever the service
 * returns.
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
import org.fennelia.backendcore.dto.crm.OpportunityEventRequest;
import org.fennelia.backendcore.service.OpportunityService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Exclusive endpoint for Opportunity module using the Event/Webhook pattern.
 */
@RestController
@RequestMapping("/api/opportunities")
@Tag(name = "Opportunity Management", description = "Endpoints for managing Opportunities using the Event/Webhook pattern.")
public class OpportunityController {

    private final OpportunityService opportunityService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public OpportunityController(OpportunityService opportunityService,
                                 WebhookPayloadMapper payloadMapper,
                                 ObjectMapper objectMapper) {
        this.opportunityService = opportunityService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST Events ──────────────────────────────────────────────────────────

    @PostMapping("/event")
    @Operation(summary = "Handle Opportunity POST Events", description = "Handles CREATE_OPPORTUNITY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody OpportunityEventRequest body) {
        // The header value is forwarded unchanged; which events handleEvent accepts is decided
        // inside the service.
        return ResponseEntity.ok(opportunityService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    // ── GET Events ───────────────────────────────────────────────────────────

    @GetMapping("/event/opportunity")
    @Operation(summary = "Get Opportunity", description = "Handles GET_OPPORTUNITY event.")
    public ResponseEntity<Object> getOpportunity(@RequestParam Long opportunityId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // The id sits one level down under "getOpportunity", so opportunityId=42 reaches the
        // service as {"getOpportunity":{"opportunityId":42}}.
        inner.put("opportunityId", opportunityId);
        payload.set("getOpportunity", inner);

        return ResponseEntity.ok(opportunityService.handleGetEvent("GET_OPPORTUNITY", payload));
    }

    /**
     * page and size default to 0 and 20 and pass through unchecked, so zero or negative values
     * reach the service as given.
     */
    @GetMapping("/event/opportunity-list")
    @Operation(summary = "Get Opportunity List", description = "Handles GET_OPPORTUNITY_LIST event.")
    public ResponseEntity<Object> getOpportunityList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer assignedTo) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // assignedTo is written only when supplied, so ?assignedTo=5 gives
        // {"getOpportunityList":{"page":0,"size":20,"assignedTo":5}}, while omitting it leaves the
        // key out. Because the parameter is an Integer, a non-numeric value fails binding before
        // this method runs.
        if (assignedTo != null) {
            inner.put("assignedTo", assignedTo);
        }
        payload.set("getOpportunityList", inner);

        return ResponseEntity.ok(opportunityService.handleGetEvent("GET_OPPORTUNITY_LIST", payload));
    }

    @GetMapping("/event/pipeline")
    @Operation(summary = "Get Pipeline", description = "Handles GET_PIPELINE event.")
    public ResponseEntity<Object> getPipeline() {
        // The pipeline read carries no parameters, so an empty object is sent and the event name
        // alone selects the result.
        return ResponseEntity.ok(opportunityService.handleGetEvent("GET_PIPELINE", objectMapper.createObjectNode()));
    }

    // ── PUT Events ───────────────────────────────────────────────────────────

    @PutMapping("/event")
    @Operation(summary = "Handle Opportunity PUT Events", description = "Handles UPDATE_OPPORTUNITY, UPDATE_OPPORTUNITY_STATUS, CLOSE_DEAL, SOFT_DELETE_OPPORTUNITY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody OpportunityEventRequest body) {
        // One body type carries all four PUT events; the X-Event value tells handlePutEvent which
        // of the four actions to take.
        return ResponseEntity.ok(opportunityService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
