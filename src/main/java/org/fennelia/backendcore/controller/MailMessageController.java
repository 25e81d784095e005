/*
 * Maps mail message reads and changes onto the mail message service's event dispatch. Reads of one
 * message or of a folder listing build a JSON envelope under a fixed event name. Every change,
 * including sending mail, goes through one PUT route whose X-Event header names the action and
 * whose body is converted to a JSON tree. Because there is no POST route, sending is handled as a
 * PUT event.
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
import org.fennelia.backendcore.dto.communication.MailMessageEventRequest;
import org.fennelia.backendcore.service.MailMessageService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/communication/mail-messages")
@Tag(name = "Mail Message Management", description = "List/read mail messages, send mail, assign/status/CRM-link a thread.")
public class MailMessageController {

    private final MailMessageService mailMessageService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public MailMessageController(MailMessageService mailMessageService, WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.mailMessageService = mailMessageService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/mail-message")
    @Operation(summary = "Get Mail Message", description = "Handles GET_MAIL_MESSAGE event.")
    public ResponseEntity<Object> getMailMessage(@RequestParam Long mailMessageId) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        // For message id 12, the envelope is {"getMailMessage":{"mailMessageId":12}}.
        inner.put("mailMessageId", mailMessageId);
        payload.set("getMailMessage", inner);
        return ResponseEntity.ok(mailMessageService.handleGetEvent("GET_MAIL_MESSAGE", payload));
    }

    @GetMapping("/event/mail-message-list")
    @Operation(summary = "Get Mail Message List", description = "Handles GET_MAIL_MESSAGE_LIST event.")
    public ResponseEntity<Object> getMailMessageList(
            @RequestParam Long mailAccountId,
            @RequestParam(required = false) String folder,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {

        var payload = objectMapper.createObjectNode();

        var inner = objectMapper.createObjectNode();
        // The account id is required, so a listing is always scoped to one mailbox.
        inner.put("mailAccountId", mailAccountId);
        // A missing folder is omitted rather than written as null. For example, account 3 with
        // default paging gives {"getMailMessageList":{"mailAccountId":3,"page":0,"size":20}}.
        if (folder != null) {
            inner.put("folder", folder);
        }
        inner.put("page", page);
        inner.put("size", size);

        payload.set("getMailMessageList", inner);

        return ResponseEntity.ok(mailMessageService.handleGetEvent("GET_MAIL_MESSAGE_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Mail Message PUT Events", description = "Handles SEND_MAIL, SOFT_DELETE_MAIL_MESSAGE, ASSIGN_MAIL_MESSAGE, UPDATE_MAIL_MESSAGE_STATUS, LINK_MAIL_MESSAGE, UNLINK_MAIL_MESSAGE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody MailMessageEventRequest body) {
        // The header is required, but its value is passed through unchecked, so an unknown event
        // reaches the service as is. When no exception escapes, the reply is 200 with the service
        // result.
        return ResponseEntity.ok(mailMessageService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
