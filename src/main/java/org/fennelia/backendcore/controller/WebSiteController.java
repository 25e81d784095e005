/*
 * Exposes website records over HTTP by turning each request into a named event plus a JSON payload
 * and handing both to WebSiteService. POST and PUT take the event name from the X-Event header and
 * convert the validated WebSiteEventRequest body with WebhookPayloadMapper. The two GET endpoints
 * fix the event name themselves and build the payload from query parameters with the shared
 * ObjectMapper. Every endpoint wraps whatever the service returns in a 200 response, so any other
 * status must come from request binding, validation or an exception thrown further down.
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
import org.fennelia.backendcore.dto.web.WebSiteEventRequest;
import org.fennelia.backendcore.service.WebSiteService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/sites")
@Tag(name = "Web — Sites", description = "Website records (one per public domain) using the Event/Webhook pattern.")
public class WebSiteController {

    private final WebSiteService webSiteService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebSiteController(WebSiteService webSiteService, WebhookPayloadMapper payloadMapper,
            ObjectMapper objectMapper) {
        this.webSiteService = webSiteService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Web Site POST Events", description = "Handles CREATE_WEB_SITE, ROTATE_WEB_SITE_KEY events.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebSiteEventRequest body) {
        // The X-Event header is required, so Spring rejects a request without it before this runs;
        // its value is passed through as is, leaving the service to decide which event names this
        // POST accepts.
        return ResponseEntity.ok(webSiteService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/site")
    @Operation(summary = "Get Web Site", description = "Handles GET_WEB_SITE event.")
    public ResponseEntity<Object> getSite(@RequestParam Long siteId) {
        // The payload nests the id under a getWebSite key, e.g. siteId=7 gives
        // {"getWebSite":{"siteId":7}}; siteId is a required parameter, so it is never null here.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("siteId", siteId);
        payload.set("getWebSite", inner);
        return ResponseEntity.ok(webSiteService.handleGetEvent("GET_WEB_SITE", payload));
    }

    @GetMapping("/event/site-list")
    @Operation(summary = "Get Web Site List", description = "Handles GET_WEB_SITE_LIST event.")
    public ResponseEntity<Object> getSiteList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer businessId,
            @RequestParam(required = false) String search,
            @RequestParam(required = false) String sortBy,
            @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Optional filters are added only when supplied, so the service sees a missing field
        // rather than a null one, while page and size are always present and default to 0 and 20.
        // For example, ?search=shop yields
        // {"getWebSiteList":{"page":0,"size":20,"search":"shop"}}.
        if (businessId != null)
            inner.put("businessId", businessId);
        if (search != null)
            inner.put("search", search);
        if (sortBy != null)
            inner.put("sortBy", sortBy);
        if (sortDir != null)
            inner.put("sortDir", sortDir);
        payload.set("getWebSiteList", inner);
        return ResponseEntity.ok(webSiteService.handleGetEvent("GET_WEB_SITE_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Web Site PUT Events", description = "Handles UPDATE_WEB_SITE, SOFT_DELETE_WEB_SITE, ROTATE_WEB_SITE_KEY, UPDATE_WEB_SITE_THEME events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @Valid @RequestBody WebSiteEventRequest body) {
        // Follows the same flow as the POST handler but routes to handlePutEvent, which receives
        // its own set of event names.
        return ResponseEntity.ok(webSiteService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
