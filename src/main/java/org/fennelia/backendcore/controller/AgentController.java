/*
 * Exposes sales agents as a pass-through to AgentService. POST and PUT forward the X-Event header
 * and the body, converted to a JSON tree by WebhookPayloadMapper, to separate service methods. The
 * two GET endpoints wrap their query parameters in a JSON object nested under a key named after
 * the read, then send a fixed event name. Results are wrapped in 200 OK unchanged, and no
 * exception is caught here.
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
import org.fennelia.backendcore.dto.agents.AgentEventRequest;
import org.fennelia.backendcore.service.AgentService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/agents")
@Tag(name = "Sales Agent Management", description = "Endpoints for managing Sales Agents using the Event/Webhook pattern.")
public class AgentController {

    private final AgentService agentService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds the nested payloads for the two GET reads.
     */
    private final ObjectMapper objectMapper;

    public AgentController(AgentService agentService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.agentService = agentService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Agent POST Events", description = "Handles CREATE_AGENT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AgentEventRequest body) {
        // The event name is not checked here; a request without X-Event fails in Spring before
        // reaching this line.
        return ResponseEntity.ok(agentService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/agent")
    @Operation(summary = "Get Agent", description = "Handles GET_AGENT event.")
    public ResponseEntity<Object> getAgent(@RequestParam Integer agentId) {
        // agentId is a required parameter. A missing value, or one that cannot parse as an
        // Integer, is rejected by Spring before this runs.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("agentId", agentId);
        payload.set("getAgent", inner);
        // For example, agentId=7 yields {"getAgent":{"agentId":7}}.
        return ResponseEntity.ok(agentService.handleGetEvent("GET_AGENT", payload));
    }

    @GetMapping("/event/agent-list")
    @Operation(summary = "Get Agent List", description = "Handles GET_AGENT_LIST event.")
    public ResponseEntity<Object> getAgentList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // page and size fall back to 0 and 20 when absent, and they are passed on without range
        // checks. For example, ?page=2 yields {"getAgentList":{"page":2,"size":20}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getAgentList", inner);
        return ResponseEntity.ok(agentService.handleGetEvent("GET_AGENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Agent PUT Events", description = "Handles UPDATE_AGENT, SOFT_DELETE_AGENT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody AgentEventRequest body) {
        // Routed to handlePutEvent, keeping updates and soft deletes apart from the creation
        // events on POST.
        return ResponseEntity.ok(agentService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
