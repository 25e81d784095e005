/*
 * Exposes the bank and credit card account registry by reusing FinanceStatementService instead of
 * a dedicated service. POST and PUT on /event pass the X-Event header and a JSON tree built by
 * WebhookPayloadMapper. The list endpoint builds its payload from query parameters and sends it as
 * GET_FINANCIAL_ENTITY_LIST through the service's POST handler. Every result is returned with
 * status 200.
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

/**
 * FinancialEntity Controller — Bank / Credit Card account registry.
 *
 * POST /api/finance/financial-entities/event        → CREATE_FINANCIAL_ENTITY
 * GET  /api/finance/financial-entities/event/financial-entity-list → GET_FINANCIAL_ENTITY_LIST
 * PUT  /api/finance/financial-entities/event        → UPDATE_FINANCIAL_ENTITY, SOFT_DELETE_FINANCIAL_ENTITY
 */
@RestController
@RequestMapping("/api/finance/financial-entities")
@Tag(name = "Financial Entity Management", description = "Bank / credit card account registry.")
public class FinancialEntityController {

    /**
     * FinanceStatementController shares this service, so both controllers feed the same
     * handlePostEvent and handlePutEvent.
     */
    private final FinanceStatementService financeStatementService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public FinancialEntityController(FinanceStatementService financeStatementService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.financeStatementService = financeStatementService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The header is forwarded without a check, so which events this path accepts is decided
     * entirely by handlePostEvent.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Financial Entity POST Events", description = "Handles CREATE_FINANCIAL_ENTITY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePostEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/financial-entity-list")
    @Operation(summary = "Get Financial Entity List", description = "Handles GET_FINANCIAL_ENTITY_LIST event.")
    public ResponseEntity<Object> getFinancialEntityList(
            @RequestParam(required = false) FinancialEntityType entityType,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // The arguments are wrapped under the query's own key, so with no entityType and default
        // paging the payload is {"getFinancialEntityList":{"page":0,"size":20}}.
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // entityType arrives already converted to the enum, with unknown names rejected by Spring,
        // and is written back as its constant name so the service receives a string.
        if (entityType != null) inner.put("entityType", entityType.name());
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getFinancialEntityList", inner);
        // The read goes through handlePostEvent with a fixed event name, the same method that POST
        // /event calls with a name taken from the header.
        return ResponseEntity.ok(financeStatementService.handlePostEvent("GET_FINANCIAL_ENTITY_LIST", payload));
    }

    /**
     * Uses the same path as the POST handler; the PUT method routes the mapped body to
     * handlePutEvent with the header value unchanged.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Financial Entity PUT Events", description = "Handles UPDATE_FINANCIAL_ENTITY, SOFT_DELETE_FINANCIAL_ENTITY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody FinanceStatementEventRequest body) {
        return ResponseEntity.ok(financeStatementService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
