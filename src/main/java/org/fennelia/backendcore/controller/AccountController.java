/*
 * Exposes the chart of accounts over HTTP as a thin adapter that makes no decisions of its own.
 * POST and PUT endpoints forward the X-Event header and the request body, turned into a JSON tree
 * by WebhookPayloadMapper, to AccountService. The two GET endpoints each send a fixed event name
 * with an empty JSON object. Every result is wrapped in 200 OK as returned, and no exception is
 * caught here, so failures propagate to whatever handles them further up.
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
import org.fennelia.backendcore.dto.accounting.AccountEventRequest;
import org.fennelia.backendcore.service.AccountService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/accounts")
@Tag(name = "Chart of Accounts", description = "Chart of Accounts catalog driving true double-entry GL postings.")
public class AccountController {

    private final AccountService accountService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to build the empty JSON payloads for the GET events, which take no request
     * parameters.
     */
    private final ObjectMapper objectMapper;

    public AccountController(AccountService accountService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.accountService = accountService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Account POST Events", description = "Handles CREATE_ACCOUNT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AccountEventRequest body) {
        // The event name is passed through unchecked. A request without X-Event is rejected by
        // Spring before this method runs, because @RequestHeader is required by default.
        return ResponseEntity.ok(accountService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/account-list")
    @Operation(summary = "Get Account List", description = "Handles GET_ACCOUNT_LIST event.")
    public ResponseEntity<Object> getAccountList() {
        // The list and tree reads differ only in the event name they send; both pass a fresh empty
        // object node.
        return ResponseEntity.ok(accountService.handleGetEvent("GET_ACCOUNT_LIST", objectMapper.createObjectNode()));
    }

    @GetMapping("/event/account-tree")
    @Operation(summary = "Get Account Tree", description = "Handles GET_ACCOUNT_TREE event.")
    public ResponseEntity<Object> getAccountTree() {
        return ResponseEntity.ok(accountService.handleGetEvent("GET_ACCOUNT_TREE", objectMapper.createObjectNode()));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Account PUT Events", description = "Handles UPDATE_ACCOUNT, DELETE_ACCOUNT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AccountEventRequest body) {
        // Writes on PUT go to handlePutEvent rather than handleEvent, so which event names each
        // verb accepts is settled by the service method called, not by this controller.
        return ResponseEntity.ok(accountService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
