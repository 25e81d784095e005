/*
 * Exposes the tenant label catalog under /api/labels. POST and PUT validate the body and convert
 * it to a JSON tree with WebhookPayloadMapper. They then pass it to LabelService with the X-Event
 * header value. The paged list GET builds its own payload for handleGetEvent. The lookup route
 * skips event dispatch and calls the service directly. Each result is returned in a 200 response.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.label.LabelEventRequest;
import org.fennelia.backendcore.service.LabelService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/labels")
@Tag(name = "Labels", description = "Tenant-wide label catalog, shared across modules. Event/Webhook pattern.")
public class LabelController {

    private final LabelService labelService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public LabelController(LabelService labelService, WebhookPayloadMapper payloadMapper,
                           ObjectMapper objectMapper) {
        this.labelService = labelService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Label POST Events", description = "Handles CREATE_LABEL event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody LabelEventRequest body) {
        // @Valid makes Spring run bean validation on the body first. If validation fails, the
        // handler is not called and the service never sees the event.
        return ResponseEntity.ok(labelService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/label-list")
    public ResponseEntity<Object> getLabelList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "100") int size,
            @RequestParam(required = false) String search) {
        // The default page size here is 100, not the 20 used by the other list routes in these
        // controllers. search is included only when present, so no parameters give
        // {"getLabelList":{"page":0,"size":100}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (search != null) inner.put("search", search);
        payload.set("getLabelList", inner);
        return ResponseEntity.ok(labelService.handleGetEvent("GET_LABEL_LIST", payload));
    }

    @GetMapping("/lookups/all")
    @Operation(summary = "All Labels Lookup", description = "Every non-deleted label for the tenant, for dropdowns/autocomplete.")
    public ResponseEntity<Object> getAllLabels() {
        // This route takes no parameters and no event name, so the service call alone decides what
        // is returned.
        return ResponseEntity.ok(labelService.getAllLabels());
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Label PUT Events", description = "Handles UPDATE_LABEL, SOFT_DELETE_LABEL events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody LabelEventRequest body) {
        // Update and soft delete share this route. Both are validated the same way as creation and
        // told apart by the X-Event header.
        return ResponseEntity.ok(labelService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
