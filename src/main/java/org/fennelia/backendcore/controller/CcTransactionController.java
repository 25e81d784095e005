/*
 * Serves transactions on credit card statements through the same FinanceStatementService used for
 * statements. Writes arrive with an X-Event header and a FinanceStatementEventRequest converted to
 * a JSON tree. The list endpoint assembles a getStatementTransactionList payload from query
 * parameters and dispatches it through handlePostEvent.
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
@RequestMapping("/api/finance/cc-transactions")
@Tag(name = "Credit Card Transaction Management",
        description = "Transactions belonging to Credit Card statements.")
public class CcTransactionController {

    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public CcTransactionController(FinanceStatementService financeStatementService,
                                   WebhookPayloadMapper payloadMapper,
                                   ObjectMapper objectMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle CC Transaction POST Events",
            description = "Handles CREATE_CC_TRANSACTION event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/cc-transaction-list")
    @Operation(summary = "Get CC Transaction List",
            description = "Handles GET_STATEMENT_TRANSACTION_LIST event.")
    public ResponseEntity<Object> getCcTransactionList(
            @RequestParam(required = false) Long statementId,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // statementId narrows the list to one statement and is omitted from the payload when
        // absent.
        if (statementId != null) {
            inner.put("statementId", statementId);
        }
        // Unlike the statement list, the type filter is always sent, even together with a
        // statementId. E.g. ?statementId=5&page=1 sends {"getStatementTransactionList":
        // {"statementId": 5, "entityType": "CreditCard", "page": 1, "size": 20}}.
        inner.put("entityType", "CreditCard");
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getStatementTransactionList", inner);

        return ResponseEntity.ok(financeStatementService.handlePostEvent("GET_STATEMENT_TRANSACTION_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle CC Transaction PUT Events",
            description = "Handles UPDATE_CC_TRANSACTION, SOFT_DELETE_CC_TRANSACTION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        // Update and soft delete use the same body conversion as POST but go through
        // handlePutEvent.
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
