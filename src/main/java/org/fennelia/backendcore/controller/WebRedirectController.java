/*
 * Exposes a site's redirect rules over HTTP and hands each request to WebRedirectService as an
 * event. Create, update and soft delete send a validated body, converted to JSON by
 * WebhookPayloadMapper, together with the X-Event header. The single and list reads build a small
 * wrapped JSON payload from query parameters and use a fixed event name. Every handler returns the
 * service's result with status 200.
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
import org.fennelia.backendcore.dto.web.WebRedirectEventRequest;
import org.fennelia.backendcore.service.WebRedirectService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/redirects")
@Tag(name = "Web — Redirects", description = "301/302 redirects for a site. SEO essential when a slug changes.")
public class WebRedirectController {

    private final WebRedirectService webRedirectService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebRedirectController(WebRedirectService webRedirectService, WebhookPayloadMapper payloadMapper,
                                 ObjectMapper objectMapper) {
        this.webRedirectService = webRedirectService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * Spring answers 400 for a missing X-Event header or a body that fails validation. Otherwise
     * the header value is forwarded to the service unchanged.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Web Redirect POST Events", description = "Handles CREATE_WEB_REDIRECT event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @Valid @RequestBody WebRedirectEventRequest body) {
        return ResponseEntity.ok(webRedirectService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/redirect")
    public ResponseEntity<Object> getRedirect(@RequestParam Long redirectId) {
        // redirectId=8 becomes {"getWebRedirect":{"redirectId":8}}, the wrapper-key shape used by
        // every GET handler here.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("redirectId", redirectId);
        payload.set("getWebRedirect", inner);
        return ResponseEntity.ok(webRedirectService.handleGetEvent("GET_WEB_REDIRECT", payload));
    }

    /**
     * Only siteId filters this list, with a default page size of 50; unlike the other list
     * endpoints, there is no search or sort parameter.
     */
    @GetMapping("/event/redirect-list")
    public ResponseEntity<Object> getRedirectList(@RequestParam(defaultValue = "0") int page,
                                                   @RequestParam(defaultValue = "50") int size,
                                                   @RequestParam(required = false) Long siteId) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // siteId is added only when given, so ?page=2 alone yields
        // {"getWebRedirectList":{"page":2,"size":50}}.
        if (siteId != null) {
            inner.put("siteId", siteId);
        }
        payload.set("getWebRedirectList", inner);
        return ResponseEntity.ok(webRedirectService.handleGetEvent("GET_WEB_REDIRECT_LIST", payload));
    }

    /**
     * Update and soft delete share this URL and body type; the X-Event header decides which one
     * the service performs.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Redirect PUT Events", description = "Handles UPDATE_WEB_REDIRECT, SOFT_DELETE_WEB_REDIRECT events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebRedirectEventRequest body) {
        return ResponseEntity.ok(webRedirectService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
