/*
 * Exposes the HTTP entry points for AI agent configuration, each of which builds a JSON tree and
 * hands it to AiAgentAdminService along with an event name. The POST and PUT paths take the event
 * name from the X-Event header and convert the typed request body with WebhookPayloadMapper. The
 * list GET builds its tree from query parameters and fixes the event name itself. The controller
 * keeps no state beyond its three injected collaborators, and each method wraps whatever the
 * service returns in a 200 OK.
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
import org.fennelia.backendcore.dto.aiagent.AiAgentEventRequest;
import org.fennelia.backendcore.service.AiAgentAdminService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/ai-agents")
@Tag(
        name = "AI Agent Admin",
        description = "Platform-level AI agent configuration management. All operations require SUPER_ADMIN. "
                + "Secret keys are encrypted at rest and never returned in responses."
)
public class AiAgentAdminController {

    private final AiAgentAdminService aiAgentAdminService;
    /**
     * Converts the typed request bodies of the POST and PUT paths into JSON nodes before they
     * reach the service.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only by the GET path, to build payload trees from query parameters.
     */
    private final ObjectMapper objectMapper;

    public AiAgentAdminController(AiAgentAdminService aiAgentAdminService,
                                  WebhookPayloadMapper payloadMapper,
                                  ObjectMapper objectMapper) {
        this.aiAgentAdminService = aiAgentAdminService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle AI Agent POST Events",
               description = "Handles CREATE_AI_AGENT. Secret key is encrypted with AES-GCM before storage.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody AiAgentEventRequest body) {
        // The header value goes to the service unchanged, so the choice of operation is made there
        // and not here.
        return ResponseEntity.ok(aiAgentAdminService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/agent-list")
    @Operation(summary = "Get Agent List",
               description = "Handles GET_AGENT_LIST event. Secret keys are never included in the response.")
    public ResponseEntity<Object> getAgentList(@RequestParam(defaultValue = "0") int page,
                                               @RequestParam(defaultValue = "20") int size) {
        // The paging values are nested under a getAgentList key, so the defaults give
        // {"getAgentList":{"page":0,"size":20}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getAgentList", inner);
        // Page and size are passed on unchecked, so negative or very large values reach the
        // service as sent; this path calls handleGetEvent rather than handleEvent.
        return ResponseEntity.ok(aiAgentAdminService.handleGetEvent("GET_AGENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle AI Agent PUT Events",
               description = "Handles UPDATE_AI_AGENT, SOFT_DELETE_AI_AGENT. "
                             + "Secret key is re-encrypted only when explicitly provided in the payload.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @RequestBody AiAgentEventRequest body) {
        // Same flow as the POST path, but routed to handlePutEvent, so a POST event name sent here
        // reaches a different service method.
        return ResponseEntity.ok(aiAgentAdminService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
