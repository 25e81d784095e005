/*
 * Exposes accounting periods over HTTP as a pass-through to AccountingPeriodService. POST and PUT
 * forward the X-Event header and the body, turned into a JSON tree by WebhookPayloadMapper, to
 * separate service methods, so creation and the lock and unlock events travel on different verbs.
 * The list read sends a fixed GET_PERIOD_LIST event with an empty JSON object. Results come back
 * in 200 OK unchanged, and exceptions are left to propagate.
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
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.accounting.AccountingPeriodEventRequest;
import org.fennelia.backendcore.service.AccountingPeriodService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/accounting-periods")
@Tag(name = "Accounting Periods", description = "Period locking to freeze the GL against further postings.")
public class AccountingPeriodController {

    private final AccountingPeriodService accountingPeriodService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Only builds the empty payload for the list read.
     */
    private final ObjectMapper objectMapper;

    public AccountingPeriodController(AccountingPeriodService accountingPeriodService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.accountingPeriodService = accountingPeriodService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Accounting Period POST Events", description = "Handles CREATE_PERIOD event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AccountingPeriodEventRequest body) {
        // The header value is not validated here; the service decides what to do with an event
        // name it does not handle.
        return ResponseEntity.ok(accountingPeriodService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/period-list")
    @Operation(summary = "Get Accounting Period List", description = "Handles GET_PERIOD_LIST event.")
    public ResponseEntity<Object> getPeriodList() {
        // The list takes no filters, so the payload is a fresh empty object node.
        return ResponseEntity.ok(accountingPeriodService.handleGetEvent("GET_PERIOD_LIST", objectMapper.createObjectNode()));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Accounting Period PUT Events", description = "Handles LOCK_PERIOD, UNLOCK_PERIOD events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AccountingPeriodEventRequest body) {
        // Same body type as the POST endpoint, but routed to handlePutEvent, which keeps the POST
        // and PUT event sets apart.
        return ResponseEntity.ok(accountingPeriodService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
