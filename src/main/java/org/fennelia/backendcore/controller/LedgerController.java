/*
 * Exposes ledger entry operations under /api/ledger as named events for LedgerService. POST and
 * PUT read the event name from the X-Event header. They pass it to handleEvent or handlePutEvent
 * together with the body, which WebhookPayloadMapper turns into a JSON tree. The entry and summary
 * GETs build their payloads from query parameters, nested under a key named after the query, and
 * call handleGetEvent with a fixed event name. Each response wraps the service result with status
 * 200.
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
import org.fennelia.backendcore.dto.finance.LedgerEventRequest;
import org.fennelia.backendcore.service.LedgerService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/ledger")
@Tag(name = "Ledger Entry Management", description = "Endpoints for managing financial ledger entries.")
public class LedgerController {
    private final LedgerService ledgerService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public LedgerController(LedgerService ledgerService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.ledgerService = ledgerService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Ledger Entry POST Events", description = "Handles CREATE_LEDGER_ENTRY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody LedgerEventRequest body) {
        // The header value is forwarded unchanged and the body becomes a JSON tree, so the service
        // decides what a given event name does.
        return ResponseEntity.ok(ledgerService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/ledger-entry")
    @Operation(summary = "Get Ledger Entry", description = "Handles GET_LEDGER_ENTRY event.")
    public ResponseEntity<Object> getLedgerEntry(@RequestParam Long ledgerEntryId) {
        // ledgerEntryId is required, and Spring rejects a request without it. For ledgerEntryId=9
        // the payload is {"getLedgerEntry":{"ledgerEntryId":9}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("ledgerEntryId", ledgerEntryId);
        payload.set("getLedgerEntry", inner);
        return ResponseEntity.ok(ledgerService.handleGetEvent("GET_LEDGER_ENTRY", payload));
    }

    @GetMapping("/event/ledger-summary")
    @Operation(summary = "Get Ledger Summary", description = "Handles GET_LEDGER_SUMMARY event.")
    public ResponseEntity<Object> getLedgerSummary(@RequestParam(required = false) Integer walletId) {
        // walletId is the only filter and it is optional. Without it the payload is
        // {"getLedgerSummary":{}}, which leaves the summary's scope to the service. With
        // walletId=2 it becomes {"getLedgerSummary":{"walletId":2}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        if (walletId != null) inner.put("walletId", walletId);
        payload.set("getLedgerSummary", inner);
        return ResponseEntity.ok(ledgerService.handleGetEvent("GET_LEDGER_SUMMARY", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Ledger Entry PUT Events", description = "Handles UPDATE_LEDGER_ENTRY, SOFT_DELETE_LEDGER_ENTRY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody LedgerEventRequest body) {
        // Update and soft delete share this route and body type, and only the X-Event header
        // distinguishes them.
        return ResponseEntity.ok(ledgerService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
