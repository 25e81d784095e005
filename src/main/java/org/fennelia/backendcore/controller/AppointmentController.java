/*
 * Routes appointment requests into AppointmentService, always as an event name plus a JSON tree.
 * The write paths take the event from the X-Event header and flatten the typed body through
 * WebhookPayloadMapper. The two GET paths fix the event name and build the tree from query
 * parameters with ObjectMapper, wrapping the values under a key named after the event. POST goes
 * to handleEvent, GETs go to handleGetEvent and PUT goes to handlePutEvent. The controller holds
 * only its injected collaborators.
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
import org.fennelia.backendcore.dto.communication.AppointmentEventRequest;
import org.fennelia.backendcore.service.AppointmentService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/communication/appointments")
@Tag(name = "Appointment Management", description = "Endpoints for managing Appointments using the Event/Webhook pattern.")
public class AppointmentController {

    private final AppointmentService appointmentService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Needed only to create the ObjectNode envelopes for the GET paths.
     */
    private final ObjectMapper objectMapper;

    public AppointmentController(AppointmentService appointmentService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.appointmentService = appointmentService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /** Handles POST events (CREATE_APPOINTMENT). */
    @PostMapping("/event")
    @Operation(summary = "Handle Appointment POST Events", description = "Handles CREATE_APPOINTMENT event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody AppointmentEventRequest body) {
        // The body is converted before the call, so the service never sees the typed
        // AppointmentEventRequest.
        return ResponseEntity.ok(appointmentService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    /** Handles GET event: single appointment. */
    @GetMapping("/event/appointment")
    @Operation(summary = "Get Appointment", description = "Handles GET_APPOINTMENT event.")
    public ResponseEntity<Object> getAppointment(@RequestParam Long appointmentId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // appointmentId is a required parameter, so Spring rejects a request without it before
        // this method runs, and the put never receives null.
        inner.put("appointmentId", appointmentId);
        payload.set("getAppointment", inner);
        // For ?appointmentId=42 the service receives {"getAppointment":{"appointmentId":42}}.
        return ResponseEntity.ok(appointmentService.handleGetEvent("GET_APPOINTMENT", payload));
    }

    /** Handles GET event: appointment list. */
    @GetMapping("/event/appointment-list")
    @Operation(summary = "Get Appointment List", description = "Handles GET_APPOINTMENT_LIST event.")
    public ResponseEntity<Object> getAppointmentList(@RequestParam(defaultValue = "0") int page,
                                                     @RequestParam(defaultValue = "20") int size,
                                                     @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // The status key is left out when absent rather than written as JSON null, so the service
        // sees a missing field. With ?status=X and the defaults, inner becomes
        // {"page":0,"size":20,"status":"X"}.
        if (status != null) inner.put("status", status);
        payload.set("getAppointmentList", inner);
        // Paging values are not range-checked here, so whatever the client sends is forwarded.
        return ResponseEntity.ok(appointmentService.handleGetEvent("GET_APPOINTMENT_LIST", payload));
    }

    /** Handles PUT events: UPDATE_APPOINTMENT, SOFT_DELETE_APPOINTMENT. */
    @PutMapping("/event")
    @Operation(summary = "Handle Appointment PUT Events", description = "Handles UPDATE_APPOINTMENT, SOFT_DELETE_APPOINTMENT events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @RequestBody AppointmentEventRequest body) {
        // Both update and soft delete arrive on this one path, and the header alone decides which
        // of them the service runs.
        return ResponseEntity.ok(appointmentService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
