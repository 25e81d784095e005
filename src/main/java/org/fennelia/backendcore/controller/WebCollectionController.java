/*
 * Routes admin requests for collections and their fields to WebCollectionService as an event name
 * plus a JSON payload. POST and PUT bodies pass bean validation, are converted to a JSON tree by
 * WebhookPayloadMapper and are sent under the event named in the X-Event header. Each GET handler
 * picks a fixed event and builds a two-level payload from its query parameters with the shared
 * ObjectMapper, using one wrapper key per event. Results come back as 200 with the service's
 * return object as the body.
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
import org.fennelia.backendcore.dto.web.WebCollectionEventRequest;
import org.fennelia.backendcore.service.WebCollectionService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/collections")
@Tag(name = "Web — Collections", description = "User-defined content types and their field schemas.")
public class WebCollectionController {

    private final WebCollectionService webCollectionService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebCollectionController(WebCollectionService webCollectionService,
                                   WebhookPayloadMapper payloadMapper,
                                   ObjectMapper objectMapper) {
        this.webCollectionService = webCollectionService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Web Collection POST Events",
            description = "Handles CREATE_WEB_COLLECTION, CREATE_WEB_COLLECTION_FIELD events.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebCollectionEventRequest body) {
        // Because of @Valid, Spring rejects a body that breaks WebCollectionEventRequest's
        // constraints before this line, so the service only sees bodies that passed them.
        return ResponseEntity.ok(webCollectionService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/collection")
    public ResponseEntity<Object> getCollection(@RequestParam Long collectionId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // For collectionId=12 the service receives {"getWebCollection":{"collectionId":12}}.
        inner.put("collectionId", collectionId);
        payload.set("getWebCollection", inner);
        return ResponseEntity.ok(webCollectionService.handleGetEvent("GET_WEB_COLLECTION", payload));
    }

    @GetMapping("/event/collection-list")
    public ResponseEntity<Object> getCollectionList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Long siteId,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Each optional filter is written only when present, so an absent filter is a missing key
        // rather than a JSON null; with just search=blog the inner object is
        // {"page":0,"size":20,"search":"blog"}.
        if (siteId != null) inner.put("siteId", siteId);
        if (search != null) inner.put("search", search);
        // sortBy and sortDir pass through as raw strings; what they mean is decided by the
        // service.
        if (sortBy != null) inner.put("sortBy", sortBy);
        if (sortDir != null) inner.put("sortDir", sortDir);
        payload.set("getWebCollectionList", inner);
        return ResponseEntity.ok(webCollectionService.handleGetEvent("GET_WEB_COLLECTION_LIST", payload));
    }

    @GetMapping("/event/collection-field")
    public ResponseEntity<Object> getCollectionField(@RequestParam Long fieldId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // The payload carries only the field's own id, with no collection id alongside it.
        inner.put("fieldId", fieldId);
        payload.set("getWebCollectionField", inner);
        return ResponseEntity.ok(webCollectionService.handleGetEvent("GET_WEB_COLLECTION_FIELD", payload));
    }

    @GetMapping("/event/collection-field-list")
    public ResponseEntity<Object> getCollectionFieldList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "100") int size,
            @RequestParam Long collectionId) {
        // Unlike the other lists, size defaults to 100 and collectionId is required, so a call
        // with only collectionId=5 sends {"page":0,"size":100,"collectionId":5}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        inner.put("collectionId", collectionId);
        payload.set("getWebCollectionFieldList", inner);
        return ResponseEntity.ok(webCollectionService.handleGetEvent("GET_WEB_COLLECTION_FIELD_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Web Collection PUT Events",
            description = "Handles UPDATE_WEB_COLLECTION, SOFT_DELETE_WEB_COLLECTION, " +
                    "UPDATE_WEB_COLLECTION_FIELD, SOFT_DELETE_WEB_COLLECTION_FIELD events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebCollectionEventRequest body) {
        // Uses the same validated body type as the POST handler; the X-Event header names which
        // collection or field operation the service performs.
        return ResponseEntity.ok(webCollectionService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
