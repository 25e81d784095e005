/*
 * Exposes workitem template operations over HTTP as event payloads handed to
 * WorkitemTemplateService. POST and PUT take the event name from the required X-Event header and a
 * validated body, which WebhookPayloadMapper converts to a JSON node. The list GET instead builds
 * its own payload from the optional type parameter, under the key getWorkitemTemplateList, and
 * passes the fixed name GET_WORKITEM_TEMPLATE_LIST. Each service result is returned as-is in a 200
 * response.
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
import org.fennelia.backendcore.dto.project.WorkitemTemplateEventRequest;
import org.fennelia.backendcore.service.WorkitemTemplateService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/workitem-templates")
@Tag(name = "Workitem Template Management", description = "Endpoints for managing saved Workitem creation presets ('templates') using the Event/Webhook pattern.")
public class WorkitemTemplateController {

    private final WorkitemTemplateService workitemTemplateService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WorkitemTemplateController(WorkitemTemplateService workitemTemplateService,
            WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.workitemTemplateService = workitemTemplateService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The header value is forwarded unchecked, so a create body sent with another event name
     * reaches the service under that name.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Workitem Template POST Events", description = "Handles CREATE_WORKITEM_TEMPLATE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WorkitemTemplateEventRequest body) {

        return ResponseEntity.ok(workitemTemplateService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/workitem-template-list")
    @Operation(summary = "Get Workitem Template List", description = "Handles GET_WORKITEM_TEMPLATE_LIST event.")
    public ResponseEntity<Object> getWorkitemTemplateList(
            @RequestParam(required = false) String type) {

        // When type is omitted the inner object stays empty and the payload is
        // {"getWorkitemTemplateList": {}}; the wrapper key is always set. With type=BASIC it
        // becomes {"getWorkitemTemplateList": {"type": "BASIC"}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        if (type != null)
            inner.put("type", type);
        payload.set("getWorkitemTemplateList", inner);

        return ResponseEntity.ok(workitemTemplateService.handleGetEvent("GET_WORKITEM_TEMPLATE_LIST", payload));
    }

    /**
     * Update and soft delete share this path and body class, so only the X-Event value tells them
     * apart.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Workitem Template PUT Events", description = "Handles UPDATE_WORKITEM_TEMPLATE, SOFT_DELETE_WORKITEM_TEMPLATE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WorkitemTemplateEventRequest body) {

        return ResponseEntity.ok(workitemTemplateService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
