/*
 * Handles bank statements by routing requests into the shared FinanceStatementService, which the
 * transaction controller also uses. POST and PUT pass the X-Event header and the mapped body to
 * handlePostEvent and handlePutEvent. The list GET builds a GET_STATEMENT_LIST payload from query
 * parameters and sends it through handlePostEvent as well, so this service has no separate GET
 * entry point here.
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
import org.fennelia.backendcore.dto.finance.FinanceStatementEventRequest;
import org.fennelia.backendcore.model.enums.FinancialEntityType;
import org.fennelia.backendcore.service.FinanceStatementService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/finance/bank-statements")
@Tag(name = "Bank Statement Management", description = "Bank account statements (Financial Entity type = Bank).")
public class BankStatementController {

    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to build the payload for the list endpoint.
     */
    private final ObjectMapper objectMapper;

    public BankStatementController(FinanceStatementService financeStatementService,
                                   WebhookPayloadMapper payloadMapper,
                                   ObjectMapper objectMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Bank Statement POST Events", description = "Handles CREATE_BANK_STATEMENT event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody FinanceStatementEventRequest body) {
        // The event name comes from the header, so this path can reach any event that
        // handlePostEvent accepts.
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/bank-statement-list")
    @Operation(summary = "Get Bank Statement List", description = "Handles GET_STATEMENT_LIST event, filtered to Bank entities.")
    public ResponseEntity<Object> getBankStatementList(@RequestParam(required = false) Long entityId,
                                                       @RequestParam(defaultValue = "0") int page,
                                                       @RequestParam(defaultValue = "20") int size) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // entityId and the Bank type filter are alternatives: with ?entityId=7 inner becomes
        // {"entityId":7,"page":0,"size":20}, and without it inner becomes
        // {"entityType":"Bank","page":0,"size":20}. Only one of the two keys is ever set.
        if (entityId != null) inner.put("entityId", entityId);
        else inner.put("entityType", FinancialEntityType.Bank.name());
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getStatementList", inner);
        // The list read goes through handlePostEvent under a fixed event name, nested under the
        // getStatementList key.
        return ResponseEntity.ok(financeStatementService.handlePostEvent("GET_STATEMENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Bank Statement PUT Events", description = "Handles UPDATE_BANK_STATEMENT, SOFT_DELETE_BANK_STATEMENT events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @RequestBody FinanceStatementEventRequest body) {
        // Update and soft delete share this path and are told apart only by the header value.
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
