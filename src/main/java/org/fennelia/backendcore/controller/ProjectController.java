/*
 * Routes project requests to ProjectService as named events. Writes carry the event name in the
 * X-Event header and a ProjectEventRequest body, which is validated with @Valid before
 * WebhookPayloadMapper turns it into JSON. Reads assemble a payload with the shared ObjectMapper,
 * nest the query values under getProject or getProjectList, and pass a fixed event name. Each
 * endpoint returns 200 with the service result, so errors surface only as exceptions.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.project.ProjectEventRequest;
import org.fennelia.backendcore.service.ProjectService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/projects")
@Tag(name = "Project Management", description = "Endpoints for managing Projects using the Event/Webhook pattern.")
public class ProjectController {

    private final ProjectService projectService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only for the read payloads; request bodies go through payloadMapper.
     */
    private final ObjectMapper objectMapper;

    public ProjectController(ProjectService projectService, WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.projectService = projectService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Project POST Events", description = "Handles CREATE_PROJECT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody ProjectEventRequest body) {
        // Bean Validation runs on the body before this line, so an invalid request never reaches
        // the mapper or the service. The X-Event value itself is not checked here.
        return ResponseEntity.ok(
                projectService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/project")
    @Operation(summary = "Get Project", description = "Handles GET_PROJECT event.")
    public ResponseEntity<Object> getProject(@RequestParam Long projectId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // For projectId=12 the payload is {"getProject":{"projectId":12}}.
        inner.put("projectId", projectId);
        payload.set("getProject", inner);
        return ResponseEntity.ok(projectService.handleGetEvent("GET_PROJECT", payload));
    }

    @GetMapping("/event/project-list")
    @Operation(summary = "Get Project List", description = "Handles GET_PROJECT_LIST event.")
    public ResponseEntity<Object> getProjectList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) Integer businessId,
            @RequestParam(required = false) Integer ownerUserId,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {
        // Only the filters actually given are written; each null optional is left out instead of
        // stored as JSON null. For page=1, status=ACTIVE and sortBy=name, the inner object is
        // {"page":1,"size":20,"status":"ACTIVE","sortBy":"name"}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (status != null) inner.put("status", status);
        if (businessId != null) inner.put("businessId", businessId);
        if (ownerUserId != null) inner.put("ownerUserId", ownerUserId);
        if (search != null) inner.put("search", search);
        // sortBy and sortDir are copied exactly as given, and interpreting them is left to the
        // service.
        if (sortBy != null) inner.put("sortBy", sortBy);
        if (sortDir != null) inner.put("sortDir", sortDir);
        payload.set("getProjectList", inner);
        return ResponseEntity.ok(projectService.handleGetEvent("GET_PROJECT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Project PUT Events", description = "Handles UPDATE_PROJECT, SOFT_DELETE_PROJECT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody ProjectEventRequest body) {
        // The body is validated the same way as the POST body, then sent to handlePutEvent rather
        // than handleEvent.
        return ResponseEntity.ok(
                projectService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
