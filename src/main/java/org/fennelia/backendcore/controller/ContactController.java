/*
 * Exposes contact endpoints under /api/contacts that turn each request into an event name and a
 * JSON payload for ContactService. POST and PUT read the event from the X-Event header and convert
 * the ContactEventRequest body to a JSON tree with WebhookPayloadMapper. The two GET handlers
 * assemble their payload with the shared ObjectMapper, nesting parameters under getContact or
 * getContactList, and pass a fixed event name. Every handler returns the service result as a 200
 * response.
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
import org.fennelia.backendcore.dto.crm.ContactEventRequest;
import org.fennelia.backendcore.service.ContactService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/contacts")
@Tag(name = "Contact Management", description = "Endpoints for managing Contacts using the Event/Webhook pattern.")
public class ContactController {

    private final ContactService contactService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    /**
     * This is the single constructor, so Spring supplies all three dependencies through it, and
     * they stay fixed for the controller's lifetime.
     */
    public ContactController(ContactService contactService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.contactService = contactService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Contact POST Events", description = "Handles CREATE_CONTACT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ContactEventRequest body) {
        // The service's handleEvent receives the header string exactly as sent and decides whether
        // it is a valid POST event.
        return ResponseEntity.ok(contactService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/contact")
    @Operation(summary = "Get Contact", description = "Handles GET_CONTACT event.")
    public ResponseEntity<Object> getContact(@RequestParam Integer contactId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // contactId is required, so a request without it is rejected during binding. With
        // contactId=12 the payload is {"getContact":{"contactId":12}}.
        inner.put("contactId", contactId);
        payload.set("getContact", inner);
        return ResponseEntity.ok(contactService.handleGetEvent("GET_CONTACT", payload));
    }

    @GetMapping("/event/contact-list")
    @Operation(summary = "Get Contact List", description = "Handles GET_CONTACT_LIST event.")
    public ResponseEntity<Object> getContactList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // status is added only when it is present, so its key is absent rather than null. A call
        // such as ?page=2 gives {"getContactList":{"page":2,"size":20}}.
        if (status != null) inner.put("status", status);
        payload.set("getContactList", inner);
        return ResponseEntity.ok(contactService.handleGetEvent("GET_CONTACT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Contact PUT Events", description = "Handles UPDATE_CONTACT, SOFT_DELETE_CONTACT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ContactEventRequest body) {
        // The body is converted as in the POST handler but sent to handlePutEvent, which gets the
        // header's event name unchanged.
        return ResponseEntity.ok(contactService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
