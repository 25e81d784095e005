/*
 * Provides one webhook-style entry point for financial entities, statements and their
 * transactions, routed by the X-Event header. Both endpoints accept only JSON bodies and convert
 * them with WebhookPayloadMapper into a JSON tree. They then pass the header value and tree to
 * FinanceStatementService and return its result with status 200. List events such as
 * GET_FINANCIAL_ENTITY_LIST also go to handlePostEvent, as FinancialEntityController's list
 * endpoint shows.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.finance.FinanceStatementEventRequest;
import org.fennelia.backendcore.service.FinanceStatementService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

/**
 * FinanceStatement Controller.
 *
 * POST /api/finance/statements/event         -> Routes to the appropriate handler based on the X-Event header.
 * PUT  /api/finance/statements/event         -> Routes mutating update/delete events based on the X-Event header.
 * Unified webhook for financial entities, statements, and transactions.
 */
@RestController
@RequestMapping("/api/finance/statements")
@Tag(name = "Finance Statement Management", description = "Unified webhook controller for financial entities, statements, and transactions.")
public class FinanceStatementController {

    /**
     * FinancialEntityController uses this same service, so a change to the event names it accepts
     * affects both controllers.
     */
    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;

    public FinanceStatementController(FinanceStatementService financeStatementService, WebhookPayloadMapper payloadMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
    }

    /**
     * The consumes attribute makes Spring refuse bodies that are not application/json with 415
     * before this method runs, and a missing X-Event header is rejected as well.
     */
    @PostMapping(value = "/event", consumes = org.springframework.http.MediaType.APPLICATION_JSON_VALUE)
    @Operation(summary = "Handle Finance Statement POST Events", description = "Routes to the appropriate handler based on the X-Event header. " +
            "Supported events: CREATE_FINANCIAL_ENTITY, GET_FINANCIAL_ENTITY_LIST, CREATE_STATEMENT, GET_STATEMENT_LIST, " +
            "CREATE_STATEMENT_TRANSACTION, GET_STATEMENT_TRANSACTION_LIST.")
    public ResponseEntity<Object> handlePostEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    /**
     * Keeps the same path and content-type rule as the POST handler; only the HTTP method decides
     * that handlePutEvent gets the call.
     */
    @PutMapping(value = "/event", consumes = org.springframework.http.MediaType.APPLICATION_JSON_VALUE)
    @Operation(summary = "Handle Finance Statement PUT Events", description = "Routes mutating update/delete events based on the X-Event header.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
