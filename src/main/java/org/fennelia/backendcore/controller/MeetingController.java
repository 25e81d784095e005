/*
 * Puts meetings behind an event-style HTTP interface: every request becomes an event name plus a
 * JSON payload for MeetingService. For POST and PUT, the caller names the event in the X-Event
 * header, and WebhookPayloadMapper turns the typed body into a JSON tree. For GET, the controller
 * fixes the event name itself and builds the payload from query parameters with ObjectMapper. A
 * successful call answers 200 with whatever object the service returns. The collaborators are
 * injected once and hold no per-request state.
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
import org.fennelia.backendcore.dto.communication.MeetingEventRequest;
import org.fennelia.backendcore.service.MeetingService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

/**
 * Exclusive endpoint for Meeting module using the Event/Webhook pattern.
 * Base path: /api/communication/meetings
 */
@RestController
@RequestMapping("/api/communication/meetings")
@Tag(name = "Meeting Management", description = "Endpoints for managing Meetings using the Event/Webhook pattern.")
public class MeetingController {

    private final MeetingService meetingService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET handlers, to build the nested payload nodes.
     */
    private final ObjectMapper objectMapper;

    public MeetingController(MeetingService meetingService,
                             WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.meetingService = meetingService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST Events ──────────────────────────────────────────────────────────

    @PostMapping("/event")
    @Operation(summary = "Handle Meeting POST Events", description = "Handles CREATE_MEETING event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody MeetingEventRequest body) {
        // The header value is forwarded unchanged; which event names are accepted, and what an
        // unknown one yields, is decided inside handleEvent rather than here.
        return ResponseEntity.ok(meetingService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    // ── GET Events ───────────────────────────────────────────────────────────

    @GetMapping("/event/meeting")
    @Operation(summary = "Get Meeting", description = "Handles GET_MEETING event.")
    public ResponseEntity<Object> getMeeting(@RequestParam Long meetingId) {
        // The id is wrapped one level down under the key "getMeeting", so meetingId=7 reaches the
        // service as {"getMeeting":{"meetingId":7}}; renaming either key changes what the service
        // receives.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("meetingId", meetingId);
        payload.set("getMeeting", inner);

        return ResponseEntity.ok(meetingService.handleGetEvent("GET_MEETING", payload));
    }

    /**
     * page and size default to 0 and 20 and are passed on without any range check, so zero or
     * negative values reach the service as sent.
     */
    @GetMapping("/event/meeting-list")
    @Operation(summary = "Get Meeting List", description = "Handles GET_MEETING_LIST event.")
    public ResponseEntity<Object> getMeetingList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // When the parameter is absent, the status key is left out entirely instead of being
        // stored as null, so ?page=2 yields {"getMeetingList":{"page":2,"size":20}}.
        if (status != null) {
            inner.put("status", status);
        }
        payload.set("getMeetingList", inner);

        return ResponseEntity.ok(meetingService.handleGetEvent("GET_MEETING_LIST", payload));
    }

    // ── PUT Events ───────────────────────────────────────────────────────────

    @PutMapping("/event")
    @Operation(summary = "Handle Meeting PUT Events", description = "Handles UPDATE_MEETING, SOFT_DELETE_MEETING events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody MeetingEventRequest body) {
        // Same body conversion as the POST handler, but routed to handlePutEvent, where the
        // X-Event value selects between the update and soft-delete events.
        return ResponseEntity.ok(meetingService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
