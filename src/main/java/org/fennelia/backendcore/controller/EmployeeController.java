/*
 * Exposes HTTP endpoints for employee records and turns each request into an event name plus a
 * JSON payload for EmployeeService. POST and PUT on /event read the event name from the X-Event
 * header and convert the typed body into a JSON tree with WebhookPayloadMapper. The two GET
 * endpoints use fixed event names and build the payload from query parameters with ObjectMapper.
 * Whatever the service returns is wrapped in a 200 response without change, so event validation
 * and dispatch belong to the service.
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
import org.fennelia.backendcore.dto.hrm.EmployeeEventRequest;
import org.fennelia.backendcore.service.EmployeeService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

/**
 * Employee Controller — Event/Webhook pattern endpoints.
 *
 * POST /api/hrm/employees/event          → ONBOARD_EMPLOYEE
 * PUT  /api/hrm/employees/event          → UPDATE_EMPLOYEE, TERMINATE_EMPLOYEE,
 *                                          LINK_EMPLOYEE_TO_USER, PROCESS_PAYROLL
 * GET  /api/hrm/employees/event/employee       → GET_EMPLOYEE
 * GET  /api/hrm/employees/event/employee-list  → GET_EMPLOYEE_LIST
 */
@RestController
@RequestMapping("/api/hrm/employees")
@Tag(name = "Employee Management", description = "Endpoints for managing Employees using the Event/Webhook pattern.")
public class EmployeeController {

    /**
     * This one service backs every endpoint: the GET endpoints call handleGetEvent, POST calls
     * handleEvent and PUT calls handlePutEvent.
     */
    private final EmployeeService employeeService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public EmployeeController(EmployeeService employeeService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.employeeService = employeeService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * A request without the X-Event header is rejected by Spring before this method runs; any
     * value that is present is passed on unchanged for handleEvent to interpret.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Employee POST Events", description = "Handles ONBOARD_EMPLOYEE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody EmployeeEventRequest body) {
        return ResponseEntity.ok(employeeService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/employee")
    @Operation(summary = "Get Employee", description = "Handles GET_EMPLOYEE event.")
    public ResponseEntity<Object> getEmployee(
            @RequestParam Integer employeeId) {
        // Arguments are nested under the query's own key, so employeeId=12 yields
        // {"getEmployee":{"employeeId":12}}; a missing employeeId never gets here because Spring
        // treats the parameter as required.
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put("employeeId", employeeId);
        payload.set("getEmployee", inner);
        return ResponseEntity.ok(employeeService.handleGetEvent("GET_EMPLOYEE", payload));
    }

    @GetMapping("/event/employee-list")
    @Operation(summary = "Get Employee List", description = "Handles GET_EMPLOYEE_LIST event.")
    public ResponseEntity<Object> getEmployeeList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        var payload = objectMapper.createObjectNode();
        var inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // The status key is added only when the query supplies it, so the service sees an absent
        // key rather than a null, and the value is passed through as free text with no check in
        // this method.
        if (status != null) inner.put("status", status);
        payload.set("getEmployeeList", inner);
        return ResponseEntity.ok(employeeService.handleGetEvent("GET_EMPLOYEE_LIST", payload));
    }

    /**
     * Uses the same path as the POST handler and is told apart only by HTTP method; the header
     * value then tells handlePutEvent which update-type event to run.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Employee PUT Events", description = "Handles UPDATE_EMPLOYEE, TERMINATE_EMPLOYEE, LINK_EMPLOYEE_TO_USER, PROCESS_PAYROLL events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody EmployeeEventRequest body) {
        return ResponseEntity.ok(employeeService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
