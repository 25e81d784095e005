/*
 * Handles bank transactions through the same FinanceStatementService and the same two write entry
 * points as the statement controller. The list GET builds a GET_STATEMENT_TRANSACTION_LIST payload
 * from query parameters and sends it through handlePostEvent. Requests differ from the statement
 * controller only in event names, in the payload key and in how the Bank filter is applied.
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
import org.fennelia.backendcore.service.FinanceStatementService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/finance/bank-transactions")
@Tag(name = "Bank Transaction Management", description = "Transactions belonging to Bank statements.")
public class BankTransactionController {

    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public BankTransactionController(FinanceStatementService financeStatementService,
                                     WebhookPayloadMapper payloadMapper,
                                     ObjectMapper objectMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Bank Transaction POST Events", description = "Handles CREATE_BANK_TRANSACTION event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody FinanceStatementEventRequest body) {
        // The body is mapped to JSON and passed on together with the header event name, with no
        // check here on which event was sent.
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/bank-transaction-list")
    @Operation(summary = "Get Bank Transaction List", description = "Handles GET_STATEMENT_TRANSACTION_LIST event.")
    public ResponseEntity<Object> getBankTransactionList(@RequestParam(required = false) Long statementId,
                                                         @RequestParam(defaultValue = "0") int page,
                                                         @RequestParam(defaultValue = "20") int size) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // statementId is optional and added only when present.
        if (statementId != null) inner.put("statementId", statementId);
        // entityType is set to "Bank" on every call, even when statementId is given. This differs
        // from the statement list, which drops the type filter once an id is given. With
        // ?statementId=3 inner becomes {"statementId":3,"entityType":"Bank","page":0,"size":20}.
        inner.put("entityType", "Bank");
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getStatementTransactionList", inner);
        // Like the statement list, this read goes through handlePostEvent, nested under the
        // getStatementTransactionList key.
        return ResponseEntity.ok(financeStatementService.handlePostEvent("GET_STATEMENT_TRANSACTION_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Bank Transaction PUT Events",
               description = "Handles UPDATE_BANK_TRANSACTION, SOFT_DELETE_BANK_TRANSACTION events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @RequestBody FinanceStatementEventRequest body) {
        // Update and soft delete of transactions both arrive here, and the service tells them
        // apart by the X-Event value.
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
