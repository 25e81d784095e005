/*
 * Exposes accounting integration operations through two endpoints on the event pattern. The status
 * read sends the fixed GET_INTEGRATION_STATUS event with an empty JSON object. The POST forwards
 * the X-Event header together with the request body, converted to a JSON tree by
 * WebhookPayloadMapper. Both delegate fully to AccountingIntegrationService and wrap its result in
 * 200 OK without catching anything.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.accounting.AccountingIntegrationEventRequest;
import org.fennelia.backendcore.service.AccountingIntegrationService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/accounting-integrations")
@Tag(name = "Accounting Integrations", description = "QuickBooks Online / Xero / Sage connection scaffolding (not yet functional).")
public class AccountingIntegrationController {

    private final AccountingIntegrationService accountingIntegrationService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Needed only to create the empty payload for the status read.
     */
    private final ObjectMapper objectMapper;

    public AccountingIntegrationController(AccountingIntegrationService accountingIntegrationService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.accountingIntegrationService = accountingIntegrationService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/integration-status")
    @Operation(summary = "Get Integration Status", description = "Handles GET_INTEGRATION_STATUS event. Always NOT_CONNECTED today.")
    public ResponseEntity<Object> getIntegrationStatus() {
        // No query parameters are read, so the payload is always an empty object node.
        return ResponseEntity.ok(accountingIntegrationService.handleGetEvent("GET_INTEGRATION_STATUS", objectMapper.createObjectNode()));
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Accounting Integration POST Events", description = "Handles CONNECT_INTEGRATION event. Always throws — no real OAuth credentials are configured.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AccountingIntegrationEventRequest body) {
        // This controller has no PUT mapping, so handleEvent is its only write path. A missing
        // X-Event header is rejected by Spring before this runs.
        return ResponseEntity.ok(accountingIntegrationService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }
}
