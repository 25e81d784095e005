/*
 * Maps document template requests onto DocumentTemplateService as an event name plus a JSON
 * payload. POST and PUT read the event from the required X-Event header and convert the typed body
 * with WebhookPayloadMapper. The list endpoint builds its own payload and hardcodes
 * GET_DOCUMENT_TEMPLATE_LIST. Results are returned with status 200 exactly as the service produces
 * them.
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
import org.fennelia.backendcore.dto.documenttemplate.DocumentTemplateEventRequest;
import org.fennelia.backendcore.service.DocumentTemplateService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/document-templates")
@Tag(name = "Document Template Management", description = "Endpoints for managing Proposal/Invoice document templates using the Event/Webhook pattern.")
public class DocumentTemplateController {

    private final DocumentTemplateService documentTemplateService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public DocumentTemplateController(DocumentTemplateService documentTemplateService,
            WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.documentTemplateService = documentTemplateService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Document Template POST Events", description = "Handles CREATE_DOCUMENT_TEMPLATE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody DocumentTemplateEventRequest body) {
        // The header value is forwarded unchanged, so the service alone decides which event names
        // POST accepts.
        return ResponseEntity.ok(documentTemplateService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/document-template-list")
    @Operation(summary = "Get Document Template List", description = "Handles GET_DOCUMENT_TEMPLATE_LIST event.")
    public ResponseEntity<Object> getDocumentTemplateList(@RequestParam(required = false) String type) {
        // type is optional. When it is absent the inner object stays empty, giving
        // {"getDocumentTemplateList":{}}; with type=INVOICE it becomes
        // {"getDocumentTemplateList":{"type":"INVOICE"}}. The key is left out rather than set to
        // null, so the service sees no type field at all.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        if (type != null) {
            inner.put("type", type);
        }
        payload.set("getDocumentTemplateList", inner);
        return ResponseEntity.ok(documentTemplateService.handleGetEvent("GET_DOCUMENT_TEMPLATE_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Document Template PUT Events", description = "Handles UPDATE_DOCUMENT_TEMPLATE, SOFT_DELETE_DOCUMENT_TEMPLATE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody DocumentTemplateEventRequest body) {
        // Body handling is identical to POST and only the service entry point differs, so update
        // and soft-delete events share one URL and are told apart by the header.
        return ResponseEntity.ok(documentTemplateService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
