/*
 * Exposes payroll operations over HTTP by turning each request into an event name plus a JSON
 * payload for PayrollService. Writes take the event name from the X-Event header and a typed body,
 * which WebhookPayloadMapper converts to JSON. Reads build their payload by hand with the shared
 * ObjectMapper and pass a fixed event name. Every method wraps the service result in a 200
 * response, so a failure can only surface as an exception thrown below.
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
import org.fennelia.backendcore.dto.hrm.PayrollEventRequest;
import org.fennelia.backendcore.service.PayrollService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/hrm/payroll")
@Tag(name = "Payroll Management", description = "Endpoints for managing HRM Payroll using the Event/Webhook pattern.")
public class PayrollController {

    private final PayrollService payrollService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public PayrollController(PayrollService payrollService, WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.payrollService = payrollService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Payroll POST Events", description = "Handles CREATE_PAYROLL event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PayrollEventRequest body) {
        // X-Event is a required header, so Spring rejects a request without it before this method
        // runs. The event string is forwarded unchanged alongside the converted body.
        return ResponseEntity.ok(
                payrollService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/payroll")
    @Operation(summary = "Get Payroll", description = "Handles GET_PAYROLL event.")
    public ResponseEntity<Object> getPayroll(@RequestParam Long payrollId) {
        ObjectNode payload = objectMapper.createObjectNode();
        // The id is set on the root object itself, not under a wrapper key as in the list call, so
        // for GET_PAYROLL the service has to read payrollId from the top level.
        payload.put("payrollId", payrollId);
        return ResponseEntity.ok(payrollService.handleGetEvent("GET_PAYROLL", payload));
    }

    @GetMapping("/event/payroll-list")
    @Operation(summary = "Get Payroll List", description = "Handles GET_PAYROLL_LIST event.")
    public ResponseEntity<Object> getPayrollList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        // A request with only status=PAID produces
        // {"getPayrollList":{"page":0,"size":20,"status":"PAID"}}, because page and size fall back
        // to 0 and 20 when they are absent.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // When status is missing, the key is left out entirely rather than stored as a JSON null.
        if (status != null) inner.put("status", status);
        payload.set("getPayrollList", inner);
        return ResponseEntity.ok(payrollService.handleGetEvent("GET_PAYROLL_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Payroll PUT Events", description = "Handles UPDATE_PAYROLL, SOFT_DELETE_PAYROLL events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody PayrollEventRequest body) {
        return ResponseEntity.ok(
                payrollService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
