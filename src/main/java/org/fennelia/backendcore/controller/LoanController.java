/*
 * Maps loan requests onto a single event-dispatch service. Writes carry the event name in the
 * X-Event header, with the body converted to a JSON tree by the payload mapper. Reads build their
 * own JSON envelope with the injected ObjectMapper and supply a fixed event name. Every reply is
 * 200 OK carrying whatever object the service returns, so the HTTP status never reflects which
 * event ran.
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
import org.fennelia.backendcore.dto.hrm.LoanEventRequest;
import org.fennelia.backendcore.service.LoanService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/hrm/loans")
@Tag(name = "Loan Management", description = "Endpoints for managing HRM Loans using the Event/Webhook pattern.")
public class LoanController {

    private final LoanService loanService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public LoanController(
            LoanService loanService,
            WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {

        this.loanService = loanService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(
            summary = "Handle Loan POST Events",
            description = "Handles CREATE_LOAN event."
    )
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody LoanEventRequest body) {

        // The X-Event header is required, so Spring rejects a request without it. Its value is
        // forwarded unchecked, and the service decides which events it accepts.
        return ResponseEntity.ok(
                loanService.handleEvent(event, payloadMapper.toJsonNode(body))
        );
    }

    @GetMapping("/event/loan")
    @Operation(
            summary = "Get Loan",
            description = "Handles GET_LOAN event."
    )
    public ResponseEntity<Object> getLoan(
            @RequestParam Long loanId) {

        // The envelope the service receives puts the arguments under the event's camel-case key;
        // for example, loanId 7 becomes {"getLoan":{"loanId":7}}.
        var payload = objectMapper.createObjectNode();

        var inner = objectMapper.createObjectNode();
        inner.put("loanId", loanId);

        payload.set("getLoan", inner);

        return ResponseEntity.ok(
                loanService.handleGetEvent("GET_LOAN", payload)
        );
    }

    @GetMapping("/event/loan-list")
    @Operation(
            summary = "Get Loan List",
            description = "Handles GET_LOAN_LIST event."
    )
    public ResponseEntity<Object> getLoanList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {

        var payload = objectMapper.createObjectNode();

        var inner = objectMapper.createObjectNode();

        inner.put("page", page);
        inner.put("size", size);

        // An absent status is left out of the envelope instead of being written as null. Page 0,
        // size 20 and no status therefore yield {"getLoanList":{"page":0,"size":20}}.
        if (status != null) {
            inner.put("status", status);
        }

        payload.set("getLoanList", inner);

        return ResponseEntity.ok(
                loanService.handleGetEvent(
                        "GET_LOAN_LIST",
                        payload
                )
        );
    }

    @PutMapping("/event")
    @Operation(
            summary = "Handle Loan PUT Events",
            description = "Handles UPDATE_LOAN, SOFT_DELETE_LOAN events."
    )
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody LoanEventRequest body) {

        // Uses the same header rule and body conversion as the POST handler. Only the service
        // method differs, so PUT and POST events are routed to separate service entry points.
        return ResponseEntity.ok(
                loanService.handlePutEvent(event, payloadMapper.toJsonNode(body))
        );
    }
}
