/*
 * Serves WhatsApp Business account management as event-driven HTTP calls into
 * WhatsAppAccountService. POST and PUT forward the X-Event header and the
 * WhatsAppAccountEventRequest body, converted to a JSON tree by WebhookPayloadMapper, to
 * handleEvent and handlePutEvent respectively. Each GET endpoint picks a fixed event name and
 * builds a two-level payload: an outer key naming the query and an inner object of parameters. The
 * paged list builds this inline, and the three single-id lookups use the private wrap helper. All
 * results come back as 200 with the service's return value.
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
import org.fennelia.backendcore.dto.communication.WhatsAppAccountEventRequest;
import org.fennelia.backendcore.service.WhatsAppAccountService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/communication/whatsapp-accounts")
@Tag(name = "WhatsApp Account Management", description = "Connect/manage WhatsApp Business Platform accounts, their access grants, and /task known-sender allow-list.")
public class WhatsAppAccountController {

    private final WhatsAppAccountService whatsAppAccountService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WhatsAppAccountController(WhatsAppAccountService whatsAppAccountService,
            WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.whatsAppAccountService = whatsAppAccountService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle WhatsApp Account POST Events", description = "Handles CREATE_WHATSAPP_ACCOUNT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody WhatsAppAccountEventRequest body) {
        // The body is bound without @Valid, so no bean validation runs before it reaches the
        // service.
        return ResponseEntity.ok(whatsAppAccountService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/whatsapp-account")
    @Operation(summary = "Get WhatsApp Account", description = "Handles GET_WHATSAPP_ACCOUNT event.")
    public ResponseEntity<Object> getAccount(@RequestParam Long whatsappAccountId) {
        // The account, access-list and known-sender-list endpoints all take the same required
        // whatsappAccountId, and only the outer key and event name differ; e.g. id 4 here gives
        // {"getWhatsAppAccount":{"whatsappAccountId":4}}.
        return ResponseEntity.ok(whatsAppAccountService.handleGetEvent("GET_WHATSAPP_ACCOUNT",
                wrap("getWhatsAppAccount", "whatsappAccountId", whatsappAccountId)));
    }

    @GetMapping("/event/whatsapp-account-list")
    @Operation(summary = "Get WhatsApp Account List", description = "Handles GET_WHATSAPP_ACCOUNT_LIST event.")
    public ResponseEntity<Object> getAccountList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // Paging is built inline rather than through wrap because wrap carries only one Long
        // field; page and size default to 0 and 20 and are always sent.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getWhatsAppAccountList", inner);
        return ResponseEntity.ok(whatsAppAccountService.handleGetEvent("GET_WHATSAPP_ACCOUNT_LIST", payload));
    }

    @GetMapping("/event/whatsapp-account-access-list")
    @Operation(summary = "Get WhatsApp Account Access List", description = "Handles GET_WHATSAPP_ACCOUNT_ACCESS_LIST event.")
    public ResponseEntity<Object> getAccessList(@RequestParam Long whatsappAccountId) {
        return ResponseEntity.ok(whatsAppAccountService.handleGetEvent("GET_WHATSAPP_ACCOUNT_ACCESS_LIST",
                wrap("getWhatsAppAccountAccessList", "whatsappAccountId", whatsappAccountId)));
    }

    @GetMapping("/event/whatsapp-known-sender-list")
    @Operation(summary = "Get WhatsApp Known Sender List", description = "Handles GET_WHATSAPP_KNOWN_SENDER_LIST event.")
    public ResponseEntity<Object> getKnownSenderList(@RequestParam Long whatsappAccountId) {
        return ResponseEntity.ok(whatsAppAccountService.handleGetEvent("GET_WHATSAPP_KNOWN_SENDER_LIST",
                wrap("getWhatsAppKnownSenderList", "whatsappAccountId", whatsappAccountId)));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle WhatsApp Account PUT Events", description = "Handles UPDATE_WHATSAPP_ACCOUNT, SOFT_DELETE_WHATSAPP_ACCOUNT, GRANT_WHATSAPP_ACCOUNT_ACCESS, REVOKE_WHATSAPP_ACCOUNT_ACCESS, TEST_WHATSAPP_ACCOUNT_CONNECTION, ADD_WHATSAPP_KNOWN_SENDER, REMOVE_WHATSAPP_KNOWN_SENDER events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody WhatsAppAccountEventRequest body) {
        // PUT carries several event types on one endpoint, so the header value alone selects the
        // operation; a missing X-Event header is rejected before this line runs.
        return ResponseEntity.ok(whatsAppAccountService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }

    /**
     * Builds {payloadKey:{field:value}} from fresh nodes on each call, so no payload is shared
     * between requests; every caller passes a required query parameter, so value is not null in
     * current uses.
     */
    private ObjectNode wrap(String payloadKey, String field, Long value) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put(field, value);
        payload.set(payloadKey, inner);
        return payload;
    }
}
