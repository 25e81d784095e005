/*
 * Exposes Fireflies.ai account operations as HTTP endpoints, and every handler forwards its
 * request to FirefliesAccountService as an event name plus a JSON payload. The POST and PUT
 * handlers take the event name from the X-Event header and turn the typed request body into a JSON
 * tree through WebhookPayloadMapper. The two GET handlers fix the event name themselves and build
 * the payload from query parameters with the ObjectMapper. Whatever the service returns becomes
 * the body of a 200 response.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.FirefliesAccountEventRequest;
import org.fennelia.backendcore.service.FirefliesAccountService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Fireflies account registry — users connect Fireflies.ai accounts for meeting sync.
 */
@RestController
@RequestMapping("/api/communication/fireflies-accounts")
@Tag(name = "Fireflies Account Management", description = "Connect a Fireflies.ai account so meeting transcripts sync into Meetings.")
public class FirefliesAccountController {

    private final FirefliesAccountService firefliesAccountService;
    /**
     * Converts the typed request body into the JSON tree that the service's event methods take; it
     * is used by the POST and PUT handlers.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET handlers, which build a fresh payload object on each call, so no state
     * is shared between requests.
     */
    private final ObjectMapper objectMapper;

    public FirefliesAccountController(FirefliesAccountService firefliesAccountService,
                                      WebhookPayloadMapper payloadMapper,
                                      ObjectMapper objectMapper) {
        this.firefliesAccountService = firefliesAccountService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Fireflies Account POST Events", description = "Handles CREATE_FIREFLIES_ACCOUNT event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @org.springframework.web.bind.annotation.RequestBody FirefliesAccountEventRequest body) {
        // The X-Event header is required, so Spring rejects a request without it before this
        // method runs; which event names are accepted is decided by the service.
        return ResponseEntity.ok(firefliesAccountService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/fireflies-account")
    @Operation(summary = "Get Fireflies Account", description = "Handles GET_FIREFLIES_ACCOUNT event.")
    public ResponseEntity<Object> getAccount(@RequestParam Long firefliesAccountId) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // firefliesAccountId is a required parameter, so it is never null here, and the payload is
        // nested under the event's own key: id 7 becomes
        // {"getFirefliesAccount":{"firefliesAccountId":7}}.
        inner.put("firefliesAccountId", firefliesAccountId);
        payload.set("getFirefliesAccount", inner);
        return ResponseEntity.ok(firefliesAccountService.handleGetEvent("GET_FIREFLIES_ACCOUNT", payload));
    }

    @GetMapping("/event/fireflies-account-list")
    @Operation(summary = "Get Fireflies Account List", description = "Handles GET_FIREFLIES_ACCOUNT_LIST event.")
    public ResponseEntity<Object> getAccountList(@RequestParam(defaultValue = "0") int page,
                                                 @RequestParam(defaultValue = "20") int size) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // page and size default to 0 and 20 and are passed on without range checks, so a request
        // with only page=2 yields {"getFirefliesAccountList":{"page":2,"size":20}}.
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getFirefliesAccountList", inner);
        return ResponseEntity.ok(firefliesAccountService.handleGetEvent("GET_FIREFLIES_ACCOUNT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Fireflies Account PUT Events",
            description = "Handles UPDATE_FIREFLIES_ACCOUNT, SOFT_DELETE_FIREFLIES_ACCOUNT, TEST_FIREFLIES_ACCOUNT_CONNECTION events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @org.springframework.web.bind.annotation.RequestBody FirefliesAccountEventRequest body) {
        // Uses the same body type and mapping as the POST handler but routes to handlePutEvent, so
        // the header value alone decides which update-style event the service runs.
        return ResponseEntity.ok(firefliesAccountService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
