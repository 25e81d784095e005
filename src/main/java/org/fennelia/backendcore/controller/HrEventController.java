/*
 * Turns HTTP calls under /api/hrm/hr-events into named events for HrEventService. POST and PUT
 * take the event name from the X-Event header. They pass it to handleEvent or handlePutEvent
 * together with the body, which WebhookPayloadMapper turns into a JSON tree. The list GET builds
 * its payload from query parameters, under a key named after the query, and sends it with a fixed
 * event name to handleGetEvent. Each handler wraps the service result in a 200 response.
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
import org.fennelia.backendcore.dto.hrm.HrEventEventRequest;
import org.fennelia.backendcore.service.HrEventService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/hrm/hr-events")
@Tag(name = "HR Event Management", description = "Endpoints for managing HR Events (loans, bonuses, escalations, performance reviews) using the Event/Webhook pattern.")
public class HrEventController {
    private final HrEventService hrEventService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public HrEventController(HrEventService hrEventService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.hrEventService = hrEventService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle HR Event POST Events", description = "Handles CREATE_HR_EVENT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody HrEventEventRequest body) {
        // The header value is forwarded as given, so the service decides which event names it
        // accepts. The typed body is converted to a JSON tree before the call.
        return ResponseEntity.ok(hrEventService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/hr-event-list")
    @Operation(summary = "Get HR Event List", description = "Handles GET_HR_EVENT_LIST event.")
    public ResponseEntity<Object> getHrEventList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer employeeId,
            @RequestParam(required = false) String status) {
        // The payload takes the shape {"getHrEventList": {...}}. With no query string it becomes
        // {"getHrEventList":{"page":0,"size":20}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Filters are added only when supplied, so an absent filter is a missing key rather than a
        // JSON null. For example, employeeId=7 adds "employeeId":7 and leaves status out.
        if (employeeId != null) inner.put("employeeId", employeeId);
        if (status != null) inner.put("status", status);
        payload.set("getHrEventList", inner);
        return ResponseEntity.ok(hrEventService.handleGetEvent("GET_HR_EVENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle HR Event PUT Events", description = "Handles UPDATE_HR_EVENT, SOFT_DELETE_HR_EVENT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody HrEventEventRequest body) {
        // Update and soft delete share this route and body type, so the X-Event header is the only
        // thing that tells them apart.
        return ResponseEntity.ok(hrEventService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
