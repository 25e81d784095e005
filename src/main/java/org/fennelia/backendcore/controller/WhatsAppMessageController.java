/*
 * Exposes WhatsApp message reads and message actions as calls into WhatsAppMessageService. The two
 * GET endpoints assemble an outer-key/inner-object JSON payload from query parameters with the
 * injected ObjectMapper and send it under a fixed event name to handleGetEvent. The single PUT
 * endpoint forwards the X-Event header and the body, mapped by WebhookPayloadMapper, to
 * handlePutEvent. There is no POST endpoint, so sending a message also goes through PUT with an
 * event name. Every successful call returns 200 with the service's result.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.WhatsAppMessageEventRequest;
import org.fennelia.backendcore.service.WhatsAppMessageService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/communication/whatsapp-messages")
@Tag(name = "WhatsApp Message Management", description = "List/read WhatsApp messages, send a message, assign/status/CRM-link a conversation.")
public class WhatsAppMessageController {

    private final WhatsAppMessageService whatsAppMessageService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WhatsAppMessageController(WhatsAppMessageService whatsAppMessageService,
            WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.whatsAppMessageService = whatsAppMessageService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/whatsapp-message")
    @Operation(summary = "Get WhatsApp Message", description = "Handles GET_WHATSAPP_MESSAGE event.")
    public ResponseEntity<Object> getMessage(@RequestParam Long whatsappMessageId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // For id 12 the payload is {"getWhatsAppMessage":{"whatsappMessageId":12}}; the id is
        // required, so it is never null.
        inner.put("whatsappMessageId", whatsappMessageId);
        payload.set("getWhatsAppMessage", inner);
        return ResponseEntity.ok(whatsAppMessageService.handleGetEvent("GET_WHATSAPP_MESSAGE", payload));
    }

    @GetMapping("/event/whatsapp-message-list")
    @Operation(summary = "Get WhatsApp Message List", description = "Handles GET_WHATSAPP_MESSAGE_LIST event. Omit contactWaId for the conversation list (latest message per contact).")
    public ResponseEntity<Object> getMessageList(
            @RequestParam Long whatsappAccountId,
            @RequestParam(required = false) String contactWaId,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "50") int size) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("whatsappAccountId", whatsappAccountId);
        // contactWaId is added only when given, so the service sees its absence rather than a null
        // value; page and size default to 0 and 50, e.g. ?whatsappAccountId=3 yields
        // {"getWhatsAppMessageList":{"whatsappAccountId":3,"page":0,"size":50}}.
        if (contactWaId != null)
            inner.put("contactWaId", contactWaId);
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getWhatsAppMessageList", inner);
        return ResponseEntity.ok(whatsAppMessageService.handleGetEvent("GET_WHATSAPP_MESSAGE_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle WhatsApp Message PUT Events", description = "Handles SEND_WHATSAPP_MESSAGE, SOFT_DELETE_WHATSAPP_MESSAGE, ASSIGN_WHATSAPP_MESSAGE, UPDATE_WHATSAPP_MESSAGE_STATUS, LINK_WHATSAPP_MESSAGE, UNLINK_WHATSAPP_MESSAGE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody WhatsAppMessageEventRequest body) {
        // The body is bound without @Valid, so no bean validation runs on it, and the header value
        // alone decides which PUT event is handled.
        return ResponseEntity.ok(whatsAppMessageService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
