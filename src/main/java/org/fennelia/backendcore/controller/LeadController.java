/*
 * Exposes CRM lead operations under /api/leads as named events for LeadService. POST and PUT take
 * the event name from the X-Event header. They pass it to handleEvent or handlePutEvent together
 * with the body, which WebhookPayloadMapper converts to a JSON tree. The single-lead and list GETs
 * build payloads from query parameters, nested under a key named after the query, and call
 * handleGetEvent with a fixed event name. Results are returned in a 200 response.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.crm.LeadEventRequest;
import org.fennelia.backendcore.service.LeadService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/leads")
@Tag(name = "Lead Management", description = "Endpoints for managing CRM Leads using the Event/Webhook pattern.")
public class LeadController {
    private final LeadService leadService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public LeadController(LeadService leadService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.leadService = leadService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Lead POST Events", description = "Handles CREATE_LEAD event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody LeadEventRequest body) {
        // @Valid runs bean validation on the body before the service is called, and a failure
        // stops the request here.
        return ResponseEntity.ok(leadService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/lead")
    @Operation(summary = "Get Lead", description = "Handles GET_LEAD event.")
    public ResponseEntity<Object> getLead(@RequestParam Long leadId) {
        // leadId is required, so Spring rejects a call without it before this code runs. Otherwise
        // the payload is {"getLead":{"leadId":<id>}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("leadId", leadId);
        payload.set("getLead", inner);
        return ResponseEntity.ok(leadService.handleGetEvent("GET_LEAD", payload));
    }

    @GetMapping("/event/lead-list")
    @Operation(summary = "Get Lead List", description = "Handles GET_LEAD_LIST event.")
    public ResponseEntity<Object> getLeadList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) Integer businessId) {
        // page and size are always sent, with defaults 0 and 20. status and businessId appear only
        // when supplied, so ?businessId=4 gives
        // {"getLeadList":{"page":0,"size":20,"businessId":4}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (status != null) inner.put("status", status);
        if (businessId != null) inner.put("businessId", businessId);
        payload.set("getLeadList", inner);
        return ResponseEntity.ok(leadService.handleGetEvent("GET_LEAD_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Lead PUT Events", description = "Handles UPDATE_LEAD, SOFT_DELETE_LEAD events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody LeadEventRequest body) {
        // Unlike POST, this body is bound without @Valid, so updates and soft deletes reach the
        // service without bean validation. The X-Event header tells the two apart.
        return ResponseEntity.ok(leadService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
