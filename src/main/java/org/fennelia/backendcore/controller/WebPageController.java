/*
 * Routes page-builder requests for a site's pages to WebPageService, using the event pattern
 * shared by the web controllers. Create, update and soft delete arrive as a validated body plus an
 * X-Event header, and WebhookPayloadMapper converts the body to JSON. Single-page and list reads
 * build a wrapped JSON payload with ObjectMapper and name the event themselves. Whatever the
 * service returns is sent back with status 200.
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
import org.fennelia.backendcore.dto.web.WebPageEventRequest;
import org.fennelia.backendcore.service.WebPageService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/pages")
@Tag(name = "Web — Pages", description = "Page builder: page records + layout_json block tree, using the Event/Webhook pattern.")
public class WebPageController {

    private final WebPageService webPageService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebPageController(WebPageService webPageService, WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.webPageService = webPageService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * This is the creation route. Spring resolves the X-Event header and validates the body before
     * entry, and the header value then goes to the service unchanged.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Web Page POST Events", description = "Handles CREATE_WEB_PAGE event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @Valid @RequestBody WebPageEventRequest body) {
        return ResponseEntity.ok(webPageService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/page")
    @Operation(summary = "Get Web Page", description = "Handles GET_WEB_PAGE event.")
    public ResponseEntity<Object> getPage(@RequestParam Long pageId) {
        // The outer key names the request and the inner object holds its arguments; pageId=9 gives
        // {"getWebPage":{"pageId":9}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("pageId", pageId);
        payload.set("getWebPage", inner);
        return ResponseEntity.ok(webPageService.handleGetEvent("GET_WEB_PAGE", payload));
    }

    /**
     * sortBy and sortDir are free-form strings forwarded as given; which fields and directions are
     * valid is not decided in this controller.
     */
    @GetMapping("/event/page-list")
    @Operation(summary = "Get Web Page List", description = "Handles GET_WEB_PAGE_LIST event.")
    public ResponseEntity<Object> getPageList(@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "20") int size,
                                             @RequestParam(required = false) Long siteId, @RequestParam(required = false) String search,
                                             @RequestParam(required = false) String sortBy, @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Optional values are added only when non-null; ?search=home&sortDir=asc gives
        // {"getWebPageList":{"page":0,"size":20,"search":"home","sortDir":"asc"}}.
        if (siteId != null) {
            inner.put("siteId", siteId);
        }
        if (search != null) {
            inner.put("search", search);
        }
        if (sortBy != null) {
            inner.put("sortBy", sortBy);
        }
        if (sortDir != null) {
            inner.put("sortDir", sortDir);
        }
        payload.set("getWebPageList", inner);
        return ResponseEntity.ok(webPageService.handleGetEvent("GET_WEB_PAGE_LIST", payload));
    }

    /**
     * Update and soft delete share this URL and body type and are told apart only by the X-Event
     * header.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Page PUT Events", description = "Handles UPDATE_WEB_PAGE, SOFT_DELETE_WEB_PAGE events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebPageEventRequest body) {
        return ResponseEntity.ok(webPageService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
