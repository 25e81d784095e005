/*
 * Exposes client endpoints under /api/clients that turn each HTTP request into a named event plus
 * a JSON payload and pass both to ClientService. Write requests take the event name from the
 * X-Event header and a ClientEventRequest body, which WebhookPayloadMapper converts to a JSON
 * tree. Read requests build their payload by hand with the shared ObjectMapper, nesting the query
 * parameters under one key, and send a fixed event name. Every handler wraps whatever the service
 * returns in a 200 response.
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
import org.fennelia.backendcore.dto.crm.ClientEventRequest;
import org.fennelia.backendcore.service.ClientService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/clients")
@Tag(name = "Client Management", description = "Endpoints for managing Clients / Companies using the Event/Webhook pattern.")
public class ClientController {

    private final ClientService clientService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    /**
     * This is the sole constructor, so Spring injects all three collaborators through it, and the
     * final fields are never reassigned.
     */
    public ClientController(ClientService clientService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.clientService = clientService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Client POST Events", description = "Handles CREATE_CLIENT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ClientEventRequest body) {
        // The header value is passed on unchecked, so ClientService.handleEvent decides which
        // event names a POST accepts.
        return ResponseEntity.ok(clientService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/client")
    @Operation(summary = "Get Client", description = "Handles GET_CLIENT event.")
    public ResponseEntity<Object> getClient(@RequestParam Integer clientId) {
        // clientId is a required parameter, so Spring rejects a request without it before this
        // runs. With clientId=7 the payload becomes {"getClient":{"clientId":7}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("clientId", clientId);
        payload.set("getClient", inner);
        return ResponseEntity.ok(clientService.handleGetEvent("GET_CLIENT", payload));
    }

    @GetMapping("/event/client-list")
    @Operation(summary = "Get Client List", description = "Handles GET_CLIENT_LIST event.")
    public ResponseEntity<Object> getClientList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // status is added only when it is supplied, so the service sees the key as absent rather
        // than null. With no parameters the payload is {"getClientList":{"page":0,"size":20}}.
        if (status != null) inner.put("status", status);
        payload.set("getClientList", inner);
        return ResponseEntity.ok(clientService.handleGetEvent("GET_CLIENT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Client PUT Events", description = "Handles UPDATE_CLIENT, DEACTIVATE_CLIENT, SOFT_DELETE_CLIENT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ClientEventRequest body) {
        // The body is converted the same way as in the POST handler but goes to handlePutEvent,
        // which receives the header's event name as given.
        return ResponseEntity.ok(clientService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
