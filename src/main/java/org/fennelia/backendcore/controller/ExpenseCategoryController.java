/*
 * Exposes the expense category endpoints and forwards each one to ExpenseCategoryService as an
 * event name and a JSON payload. Unlike the other controllers here, the GET endpoint also reads
 * its event name from the X-Event header and sends an empty object as payload, so it carries no
 * filters or paging. POST and PUT bodies are converted to a JSON tree by WebhookPayloadMapper, and
 * every service result is returned with status 200.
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
import org.fennelia.backendcore.dto.finance.ExpenseCategoryEventRequest;
import org.fennelia.backendcore.service.ExpenseCategoryService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * ExpenseCategory Controller — Category management endpoints.
 *
 * POST /api/expense-categories/event       → CREATE_CATEGORY, CREATE_SUBCATEGORY
 * GET  /api/expense-categories/event       → GET_CATEGORY_LIST
 * PUT  /api/expense-categories/event       → UPDATE_CATEGORY, UPDATE_SUBCATEGORY
 */
@RestController
@RequestMapping("/api/expense-categories")
@Tag(name = "Expense Category Management", description = "Endpoints for managing Expense Categories and Subcategories.")
public class ExpenseCategoryController {

    /**
     * One service handles both reads and writes, and which of its three handler methods is called
     * depends only on the HTTP method of the request.
     */
    private final ExpenseCategoryService expenseCategoryService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public ExpenseCategoryController(ExpenseCategoryService expenseCategoryService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.expenseCategoryService = expenseCategoryService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The header value is not checked here: a request without X-Event is refused by Spring, and
     * any other value goes straight to handleEvent together with the mapped body.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Expense Category POST Events", description = "Handles CREATE_CATEGORY, CREATE_SUBCATEGORY events.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ExpenseCategoryEventRequest body) {
        return ResponseEntity.ok(expenseCategoryService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event")
    @Operation(summary = "Handle Expense Category GET Events", description = "Handles GET_CATEGORY_LIST event.")
    public ResponseEntity<Object> handleGetEvent(
            @RequestHeader("X-Event") String event) {
        // The event comes from the X-Event header; an empty payload is passed along.
        return ResponseEntity.ok(expenseCategoryService.handleGetEvent(event, objectMapper.createObjectNode()));
    }

    /**
     * Takes the same body type as the POST handler; only the HTTP method decides that
     * handlePutEvent, not handleEvent, receives the mapped payload.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Expense Category PUT Events", description = "Handles UPDATE_CATEGORY, UPDATE_SUBCATEGORY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ExpenseCategoryEventRequest body) {
        return ResponseEntity.ok(expenseCategoryService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
