/*
 * Routes attendance requests into AttendanceService as an event name plus a JSON tree. POST and
 * PUT take the event from the X-Event header and convert the typed body with WebhookPayloadMapper.
 * The two GET paths build the tree from query parameters under a key named after a fixed event.
 * The handlers share no state apart from the injected service, mapper and ObjectMapper.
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
import org.fennelia.backendcore.dto.hrm.AttendanceEventRequest;
import org.fennelia.backendcore.service.AttendanceService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/hrm/attendance")
@Tag(name = "Attendance Management", description = "Endpoints for managing HRM Attendance using the Event/Webhook pattern.")
public class AttendanceController {

    private final AttendanceService attendanceService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Creates the outer and inner ObjectNodes that make up each GET payload.
     */
    private final ObjectMapper objectMapper;

    public AttendanceController(AttendanceService attendanceService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.attendanceService = attendanceService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /** Handles POST events (CREATE_ATTENDANCE). */
    @PostMapping("/event")
    @Operation(summary = "Handle Attendance POST Events", description = "Handles CREATE_ATTENDANCE event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody AttendanceEventRequest body) {
        // The typed body is turned into a JSON node first, so the service works on a tree and not
        // on AttendanceEventRequest.
        return ResponseEntity.ok(attendanceService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    /** Handles GET event: single attendance. */
    @GetMapping("/event/attendance")
    @Operation(summary = "Get Attendance", description = "Handles GET_ATTENDANCE event.")
    public ResponseEntity<Object> getAttendance(@RequestParam Long attendanceId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // attendanceId is required, so a request without it fails in Spring's parameter binding
        // and never gets here.
        inner.put("attendanceId", attendanceId);
        payload.set("getAttendance", inner);
        // For ?attendanceId=5 the service receives {"getAttendance":{"attendanceId":5}}.
        return ResponseEntity.ok(attendanceService.handleGetEvent("GET_ATTENDANCE", payload));
    }

    /** Handles GET event: attendance list. */
    @GetMapping("/event/attendance-list")
    @Operation(summary = "Get Attendance List", description = "Handles GET_ATTENDANCE_LIST event.")
    public ResponseEntity<Object> getAttendanceList(@RequestParam(defaultValue = "0") int page,
                                                    @RequestParam(defaultValue = "20") int size,
                                                    @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // The status key is added only when the parameter is present; with no status the inner
        // node holds just page and size, for example {"page":0,"size":20}.
        if (status != null) inner.put("status", status);
        payload.set("getAttendanceList", inner);
        // The event name is hard-coded, so this path cannot be redirected to another event through
        // a header.
        return ResponseEntity.ok(attendanceService.handleGetEvent("GET_ATTENDANCE_LIST", payload));
    }

    /** Handles PUT events: UPDATE_ATTENDANCE or SOFT_DELETE_ATTENDANCE. */
    @PutMapping("/event")
    @Operation(summary = "Handle Attendance PUT Events", description = "Handles UPDATE_ATTENDANCE, SOFT_DELETE_ATTENDANCE events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @RequestBody AttendanceEventRequest body) {
        // The same path serves both update and soft delete; only the X-Event value tells the
        // service which one to run.
        return ResponseEntity.ok(attendanceService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
