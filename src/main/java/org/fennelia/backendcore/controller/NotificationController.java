/*
 * Routes notification requests for the bell, broadcasts and the notice board through one event
 * mechanism in NotificationService. POST and PUT take the event name from the X-Event header and
 * convert the shared NotificationEventRequest body to a JSON tree with WebhookPayloadMapper. The
 * two GET handlers take no parameters at all: each passes a fixed event name and an empty JSON
 * object, so the name alone decides what comes back. A successful call answers 200 with the
 * service's result.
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
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.notification.NotificationEventRequest;
import org.fennelia.backendcore.service.NotificationService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Exclusive endpoints for Notification module using the Event/Webhook pattern.
 * Base path: /api/notifications
 */
@RestController
@RequestMapping("/api/notifications")
@Tag(name = "Notifications", description = "Notification bell, Broadcast, and Notice Board — one shared Event/Webhook mechanism.")
public class NotificationController {

    private final NotificationService notificationService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Serves only to create the empty payload object for the GET handlers.
     */
    private final ObjectMapper objectMapper;

    public NotificationController(NotificationService notificationService,
                                  WebhookPayloadMapper payloadMapper,
                                  ObjectMapper objectMapper) {
        this.notificationService = notificationService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // ── POST Events ──────────────────────────────────────────────────────────

    @PostMapping("/event")
    @Operation(summary = "Handle Notification POST Events",
               description = "Handles CREATE_NOTIFICATION event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody NotificationEventRequest body) {
        // The event header is passed through as given; checking it is left to handleEvent.
        return ResponseEntity.ok(notificationService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    // ── GET Events ───────────────────────────────────────────────────────────

    @GetMapping("/event/notification-list")
    @Operation(summary = "Get Notification List",
               description = "Handles GET_NOTIFICATION_LIST event — the bell's unified inbox.")
    public ResponseEntity<Object> getNotificationList() {
        // An empty object node rather than null is sent, so the service gets a payload with no
        // keys; no paging or user filter is added here.
        return ResponseEntity.ok(notificationService.handleGetEvent("GET_NOTIFICATION_LIST", objectMapper.createObjectNode()));
    }

    @GetMapping("/event/notice-board-list")
    @Operation(summary = "Get Notice Board List",
               description = "Handles GET_NOTICE_BOARD_LIST event — currently-pinned, non-expired notices.")
    public ResponseEntity<Object> getNoticeBoardList() {
        // Same empty-payload form as the notification list; only the event name differs.
        return ResponseEntity.ok(notificationService.handleGetEvent("GET_NOTICE_BOARD_LIST", objectMapper.createObjectNode()));
    }

    // ── PUT Events ───────────────────────────────────────────────────────────

    @PutMapping("/event")
    @Operation(summary = "Handle Notification PUT Events",
               description = "Handles MARK_NOTIFICATION_READ, MARK_ALL_NOTIFICATIONS_READ, UNPIN_NOTIFICATION, SOFT_DELETE_NOTIFICATION events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody NotificationEventRequest body) {
        // One body type serves all four PUT events as well as the POST event; the X-Event value is
        // what tells handlePutEvent which action to take.
        return ResponseEntity.ok(notificationService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
