/*
 * Exposes commission endpoints under /api/commissions, following the same event pattern as the
 * other controllers. The POST and PUT handlers forward the X-Event header and a
 * CommissionEventRequest body, converted by WebhookPayloadMapper, to CommissionService. The three
 * GET handlers each build a payload with the shared ObjectMapper, with one outer key per event and
 * the query parameters inside it, and call handleGetEvent with a fixed event name. One handler
 * fetches a single commission, one pages a list and one builds a report. Each result is returned
 * unchanged as a 200 body.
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
import org.fennelia.backendcore.dto.finance.CommissionEventRequest;
import org.fennelia.backendcore.service.CommissionService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/commissions")
@Tag(name = "Commission Management", description = "Endpoints for managing Sales Commissions.")
public class CommissionController {

    private final CommissionService commissionService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public CommissionController(CommissionService commissionService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.commissionService = commissionService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Commission POST Events", description = "Handles CREATE_COMMISSION event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody CommissionEventRequest body) {
        // Any event name in the header reaches the service. The service's handleEvent decides
        // which names are valid for POST.
        return ResponseEntity.ok(commissionService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/commission")
    @Operation(summary = "Get Commission", description = "Handles GET_COMMISSION event.")
    public ResponseEntity<Object> getCommission(@RequestParam Long commissionId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // commissionId is a required Long, so a missing or non-numeric value fails binding before
        // this line. With commissionId=42 the payload is {"getCommission":{"commissionId":42}}.
        inner.put("commissionId", commissionId);
        payload.set("getCommission", inner);
        return ResponseEntity.ok(commissionService.handleGetEvent("GET_COMMISSION", payload));
    }

    @GetMapping("/event/commission-list")
    @Operation(summary = "Get Commission List", description = "Handles GET_COMMISSION_LIST event.")
    public ResponseEntity<Object> getCommissionList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // page and size always appear because of their defaults, 0 and 20. status is written only
        // when it is present, so the service must treat a missing key as "no filter".
        if (status != null) inner.put("status", status);
        payload.set("getCommissionList", inner);
        return ResponseEntity.ok(commissionService.handleGetEvent("GET_COMMISSION_LIST", payload));
    }

    @GetMapping("/event/commission-report")
    @Operation(summary = "Get Commission Report", description = "Handles GET_COMMISSION_REPORT event.")
    public ResponseEntity<Object> getCommissionReport(
            @RequestParam(required = false) Integer agentId,
            @RequestParam(required = false) String period) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // Both filters are optional and are added independently. A request with neither parameter
        // sends {"getCommissionReport":{}}, so an empty inner object reaches the service.
        // agentId=5 alone gives {"getCommissionReport":{"agentId":5}}.
        if (agentId != null) inner.put("agentId", agentId);
        if (period != null) inner.put("period", period);
        payload.set("getCommissionReport", inner);
        return ResponseEntity.ok(commissionService.handleGetEvent("GET_COMMISSION_REPORT", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Commission PUT Events", description = "Handles UPDATE_COMMISSION, PAY_COMMISSION, SOFT_DELETE_COMMISSION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody CommissionEventRequest body) {
        // This mirrors the POST handler, but the mapped body goes to handlePutEvent, where the
        // header's event name selects the change.
        return ResponseEntity.ok(commissionService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
