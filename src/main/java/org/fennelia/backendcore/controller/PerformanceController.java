/*
 * Offers one read-only endpoint that sends the GET_PERFORMANCE_LIST event to PerformanceService
 * and returns its result with status 200.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.PerformanceService;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/agents/performance")
@Tag(name = "Agent Performance", description = "Read-only agent performance aggregation from commission data.")
public class PerformanceController {

    private final PerformanceService performanceService;
    /**
     * Used only to create the empty payload object.
     */
    private final ObjectMapper objectMapper;

    public PerformanceController(PerformanceService performanceService, ObjectMapper objectMapper) {
        this.performanceService = performanceService;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/performance-list")
    @Operation(summary = "Get Agent Performance List", description = "Handles GET_PERFORMANCE_LIST event.")
    public ResponseEntity<Object> getPerformanceList() {
        // The endpoint takes no query parameters, so an empty JSON object is sent as the payload.
        // No page, size or filter keys are supplied, and any defaults for them are left to the
        // service.
        ObjectNode payload = objectMapper.createObjectNode();
        return ResponseEntity.ok(performanceService.handleGetEvent("GET_PERFORMANCE_LIST", payload));
    }
}
