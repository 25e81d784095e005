/*
 * Passes content-entry requests to WebEntryService as an event name and a JSON payload. POST and
 * PUT validate the WebEntryEventRequest body, convert it with WebhookPayloadMapper and use the
 * X-Event header as the event, so one URL serves several operations. The two GET handlers fix
 * their events, GET_WEB_ENTRY and GET_WEB_ENTRY_LIST, and nest their query parameters under a
 * single wrapper key built with the shared ObjectMapper.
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
import org.fennelia.backendcore.dto.web.WebEntryEventRequest;
import org.fennelia.backendcore.service.WebEntryService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/entries")
@Tag(name = "Web — Content Entries", description = "Website content entries (CMS). Event/Webhook pattern.")
public class WebEntryController {

    private final WebEntryService webEntryService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebEntryController(WebEntryService webEntryService,
                              WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.webEntryService = webEntryService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Web Entry POST Events",
            description = "Handles CREATE_WEB_ENTRY event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebEntryEventRequest body) {
        // Bean validation on the body runs before this call; the header value is not checked here
        // and goes to the service verbatim.
        return ResponseEntity.ok(webEntryService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/entry")
    public ResponseEntity<Object> getEntry(@RequestParam Long entryId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // For entryId=3 the payload is {"getWebEntry":{"entryId":3}}.
        inner.put("entryId", entryId);
        payload.set("getWebEntry", inner);
        return ResponseEntity.ok(webEntryService.handleGetEvent("GET_WEB_ENTRY", payload));
    }

    @GetMapping("/event/entry-list")
    public ResponseEntity<Object> getEntryList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Long siteId,
            @RequestParam(required = false) Long collectionId,
            @RequestParam(required = false) String status,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        // page and size have defaults of 0 and 20 and are always written, unlike the filters
        // below.
        inner.put("page", page);
        inner.put("size", size);
        // Each of the six filters is added only when supplied; collectionId=4&search=news gives
        // {"page":0,"size":20,"collectionId":4,"search":"news"}.
        if (siteId != null) inner.put("siteId", siteId);
        if (collectionId != null) inner.put("collectionId", collectionId);
        if (status != null) inner.put("status", status);
        if (search != null) inner.put("search", search);
        // Sorting arrives as free-text strings and is interpreted by the service.
        if (sortBy != null) inner.put("sortBy", sortBy);
        if (sortDir != null) inner.put("sortDir", sortDir);
        payload.set("getWebEntryList", inner);
        return ResponseEntity.ok(webEntryService.handleGetEvent("GET_WEB_ENTRY_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Web Entry PUT Events",
            description = "Handles UPDATE_WEB_ENTRY, SOFT_DELETE_WEB_ENTRY, PUBLISH_WEB_ENTRY, REORDER_WEB_ENTRIES events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebEntryEventRequest body) {
        // Every PUT event shares the one validated body type, so fields for any of these events
        // have to fit WebEntryEventRequest.
        return ResponseEntity.ok(webEntryService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
