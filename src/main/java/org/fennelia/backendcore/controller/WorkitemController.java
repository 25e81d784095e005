/*
 * Exposes workitem operations over HTTP by turning each request into a JSON event payload and
 * handing it, with an event name, to WorkitemService. Write requests take the event name from the
 * X-Event header and a validated body, which WebhookPayloadMapper converts to a JSON node. Read
 * requests build their payload from query parameters, wrap it under a single key named after the
 * event, and pass a fixed event name. Every handler wraps whatever the service returns in a 200
 * response, so any other status has to come from an exception raised before or during the call.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.time.LocalDate;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.project.WorkitemEventRequest;
import org.fennelia.backendcore.service.WorkitemService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/projects/workitems")
@Tag(name = "Workitem Management", description = "Endpoints for managing Project Workitems (tasks) using the Event/Webhook pattern.")
public class WorkitemController {

    private final WorkitemService workitemService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to build fresh payload objects for the two GET handlers.
     */
    private final ObjectMapper objectMapper;

    public WorkitemController(WorkitemService workitemService,
            WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.workitemService = workitemService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * The X-Event header is forwarded unchanged and is not checked here against CREATE_WORKITEM,
     * so the service receives whatever name the client sent. A missing header or a body that fails
     * bean validation stops the request before this method runs.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Workitem POST Events", description = "Handles CREATE_WORKITEM event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WorkitemEventRequest body) {

        return ResponseEntity.ok(workitemService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/workitem")
    @Operation(summary = "Get Workitem", description = "Handles GET_WORKITEM event.")
    public ResponseEntity<Object> getWorkitem(
            @RequestParam Long workitemId) {

        // For workitemId=42 this builds {"getWorkitem": {"workitemId": 42}}. workitemId is a
        // required parameter, so the inner value is never null.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("workitemId", workitemId);
        payload.set("getWorkitem", inner);

        return ResponseEntity.ok(workitemService.handleGetEvent("GET_WORKITEM", payload));
    }

    @GetMapping("/event/workitem-list")
    @Operation(summary = "Get Workitem List", description = "Handles GET_WORKITEM_LIST event.")
    public ResponseEntity<Object> getWorkitemList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) Long projectId,
            @RequestParam(required = false) Long parentId,
            @RequestParam(defaultValue = "false") boolean rootOnly,
            @RequestParam(required = false) Integer businessId,
            @RequestParam(required = false) Integer assignedUserId,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate dueAfter,
            @RequestParam(required = false) @DateTimeFormat(iso = DateTimeFormat.ISO.DATE) LocalDate dueBefore,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {

        // page, size and rootOnly always go into the payload, falling back to their defaults of 0,
        // 20 and false. Every other filter is added only when the client sent it, so an absent
        // filter shows up as a missing key rather than a JSON null. For ?status=OPEN&size=50 the
        // payload is {"getWorkitemList": {"page":0,"size":50,"status":"OPEN","rootOnly":false}},
        // with keys kept in insertion order.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (status != null)
            inner.put("status", status);
        if (projectId != null)
            inner.put("projectId", projectId);
        if (parentId != null)
            inner.put("parentId", parentId);
        inner.put("rootOnly", rootOnly);
        if (businessId != null)
            inner.put("businessId", businessId);
        if (assignedUserId != null)
            inner.put("assignedUserId", assignedUserId);
        if (search != null)
            inner.put("search", search);
        // LocalDate.toString gives the ISO yyyy-MM-dd form the parameter was parsed from, so the
        // date travels on as text. A query value not in that form fails binding before the method
        // runs.
        if (dueAfter != null)
            inner.put("dueAfter", dueAfter.toString());
        if (dueBefore != null)
            inner.put("dueBefore", dueBefore.toString());
        if (sortBy != null)
            inner.put("sortBy", sortBy);
        if (sortDir != null)
            inner.put("sortDir", sortDir);
        payload.set("getWorkitemList", inner);

        return ResponseEntity.ok(workitemService.handleGetEvent("GET_WORKITEM_LIST", payload));
    }

    /**
     * Update and soft delete share this path and this body type, so only the X-Event value decides
     * which of them the service is asked to perform.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Workitem PUT Events", description = "Handles UPDATE_WORKITEM, SOFT_DELETE_WORKITEM events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WorkitemEventRequest body) {

        return ResponseEntity.ok(workitemService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
