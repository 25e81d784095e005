/*
 * Connects mail-account HTTP calls to the mail account service using an event pattern. POST and
 * PUT forward the X-Event header together with the request body converted to a JSON tree. GET
 * endpoints fix the event name and wrap their query parameters in an envelope keyed by that event.
 * The private wrap helper builds the one-argument envelopes, while the list endpoint builds its
 * two-field envelope inline. Access grants are read through their own GET event and changed
 * through PUT events.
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
import org.fennelia.backendcore.dto.communication.MailAccountEventRequest;
import org.fennelia.backendcore.service.MailAccountService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/communication/mail-accounts")
@Tag(name = "Mail Account Management", description = "Connect/manage SMTP, POP3, Gmail and Outlook mailboxes, and their access grants.")
public class MailAccountController {

    private final MailAccountService mailAccountService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public MailAccountController(MailAccountService mailAccountService, WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.mailAccountService = mailAccountService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Mail Account POST Events", description = "Handles CREATE_MAIL_ACCOUNT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody MailAccountEventRequest body) {

        // Returns 200 with the service result even for a create event; this controller never
        // produces a 201.
        return ResponseEntity.ok(mailAccountService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/mail-account")
    @Operation(summary = "Get Mail Account", description = "Handles GET_MAIL_ACCOUNT event.")
    public ResponseEntity<Object> getMailAccount(@RequestParam Long mailAccountId) {
        // For account id 5, this sends {"getMailAccount":{"mailAccountId":5}} under the event
        // GET_MAIL_ACCOUNT.
        return ResponseEntity.ok(mailAccountService.handleGetEvent("GET_MAIL_ACCOUNT",
                wrap("getMailAccount", "mailAccountId", mailAccountId)));
    }

    @GetMapping("/event/mail-account-list")
    @Operation(summary = "Get Mail Account List", description = "Handles GET_MAIL_ACCOUNT_LIST event.")
    public ResponseEntity<Object> getMailAccountList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {

        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // Page and size are always present because of their defaults of 0 and 20. No range check
        // is made on either before the service receives them.
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getMailAccountList", inner);

        return ResponseEntity.ok(mailAccountService.handleGetEvent("GET_MAIL_ACCOUNT_LIST", payload));
    }

    @GetMapping("/event/mail-account-access-list")
    @Operation(summary = "Get Mail Account Access List", description = "Handles GET_MAIL_ACCOUNT_ACCESS_LIST event.")
    public ResponseEntity<Object> getAccessList(@RequestParam Long mailAccountId) {
        // Takes the same account id as the single-account read, but under a different envelope key
        // and event name.
        return ResponseEntity.ok(mailAccountService.handleGetEvent("GET_MAIL_ACCOUNT_ACCESS_LIST",
                wrap("getMailAccountAccessList", "mailAccountId", mailAccountId)));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Mail Account PUT Events", description = "Handles UPDATE_MAIL_ACCOUNT, SOFT_DELETE_MAIL_ACCOUNT, GRANT_MAIL_ACCOUNT_ACCESS, REVOKE_MAIL_ACCOUNT_ACCESS, TEST_MAIL_ACCOUNT_CONNECTION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody MailAccountEventRequest body) {

        // Every PUT event shares this one route, and the X-Event header alone selects the action.
        return ResponseEntity.ok(mailAccountService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }

    /**
     * Builds {payloadKey:{field:value}}, the one-argument envelope shape that the GET handlers
     * pass to the service, with the id written as a JSON number.
     */
    private ObjectNode wrap(String payloadKey, String field, Long value) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put(field, value);
        payload.set(payloadKey, inner);
        return payload;
    }
}
