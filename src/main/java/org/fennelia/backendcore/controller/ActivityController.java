/*
 * Exposes the activity timeline for leads and deals as a pass-through to ActivityService. POST and
 * PUT forward the X-Event header and the body, converted to a JSON tree by WebhookPayloadMapper,
 * to separate service methods. The list read turns its two query parameters into a nested JSON
 * payload under the key getActivityList and sends the fixed GET_ACTIVITY_LIST event. Every result
 * is returned in 200 OK, and nothing is caught here.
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
import org.fennelia.backendcore.dto.activity.ActivityEventRequest;
import org.fennelia.backendcore.service.ActivityService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/activities")
@Tag(name = "Activity Management", description = "Endpoints for managing the Lead/Deal activity timeline using the Event/Webhook pattern.")
public class ActivityController {

    private final ActivityService activityService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds the nested JSON payload for the list read.
     */
    private final ObjectMapper objectMapper;

    public ActivityController(ActivityService activityService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.activityService = activityService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Activity POST Events", description = "Handles CREATE_ACTIVITY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ActivityEventRequest body) {
        // A missing X-Event header is rejected by Spring before this runs, because @RequestHeader
        // is required by default.
        return ResponseEntity.ok(activityService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/activity-list")
    @Operation(summary = "Get Activity List", description = "Handles GET_ACTIVITY_LIST event.")
    public ResponseEntity<Object> getActivityList(
            @RequestParam String entityType,
            @RequestParam Long entityId) {
        // Both query parameters are required, so Spring answers a request lacking either one, or
        // with a non-numeric entityId, before this body runs.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("entityType", entityType);
        inner.put("entityId", entityId);
        // The values are nested under "getActivityList". For example, entityType=Lead&entityId=42
        // gives {"getActivityList":{"entityType":"Lead","entityId":42}}.
        payload.set("getActivityList", inner);
        return ResponseEntity.ok(activityService.handleGetEvent("GET_ACTIVITY_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Activity PUT Events", description = "Handles UPDATE_ACTIVITY, SOFT_DELETE_ACTIVITY events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ActivityEventRequest body) {
        // Routed to handlePutEvent rather than handleEvent, so updates and soft deletes stay apart
        // from creation.
        return ResponseEntity.ok(activityService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
