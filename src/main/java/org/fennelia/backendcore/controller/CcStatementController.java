/*
 * Serves credit card statements through FinanceStatementService, the same service the credit card
 * transaction controller uses. POST and PUT convert the typed body to a JSON tree and forward it
 * with the X-Event name. The list endpoint builds a getStatementList payload itself and sends it
 * through handlePostEvent even though it is a GET.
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
@RequestMapping("/api/finance/cc-statements")
@Tag(name = "Credit Card Statement Management",
        description = "Credit card statements (Financial Entity type = CreditCard).")
public class CcStatementController {

    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public CcStatementController(FinanceStatementService financeStatementService,
                                 WebhookPayloadMapper payloadMapper,
                                 ObjectMapper objectMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle CC Statement POST Events",
            description = "Handles CREATE_CC_STATEMENT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/cc-statement-list")
    @Operation(summary = "Get CC Statement List",
            description = "Handles GET_STATEMENT_LIST event, filtered to CreditCard entities.")
    public ResponseEntity<Object> getCcStatementList(
            @RequestParam(required = false) Long entityId,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // When entityId is given only it is sent and the CreditCard type filter is left out;
        // without it the filter is the enum name. E.g. ?entityId=7 sends {"getStatementList":
        // {"entityId": 7, "page": 0, "size": 20}}.
        if (entityId != null) {
            inner.put("entityId", entityId);
        } else {
            inner.put("entityType", FinancialEntityType.CreditCard.name());
        }
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getStatementList", inner);

        // The list query goes through handlePostEvent under the fixed GET_STATEMENT_LIST event
        // name.
        return ResponseEntity.ok(financeStatementService.handlePostEvent("GET_STATEMENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle CC Statement PUT Events",
            description = "Handles UPDATE_CC_STATEMENT, SOFT_DELETE_CC_STATEMENT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        // Update and soft delete use the same body conversion as POST but go through
        // handlePutEvent.
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
