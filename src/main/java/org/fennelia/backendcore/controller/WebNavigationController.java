/*
 * Maps HTTP requests about a site's navigation items onto WebNavigationService, using the event
 * pattern shared by the other web controllers. Write requests carry their operation in the X-Event
 * header and a validated body, which WebhookPayloadMapper converts to JSON. Reads build a wrapped
 * JSON payload from query parameters and name the event themselves. The service's result is
 * returned as the 200 response body in each case.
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
import org.fennelia.backendcore.dto.web.WebNavigationItemEventRequest;
import org.fennelia.backendcore.service.WebNavigationService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/navigation")
@Tag(name = "Web — Navigation", description = "Header/footer navigation items for a site.")
public class WebNavigationController {

    private final WebNavigationService webNavigationService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebNavigationController(WebNavigationService webNavigationService, WebhookPayloadMapper payloadMapper,
                                   ObjectMapper objectMapper) {
        this.webNavigationService = webNavigationService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * Spring rejects a missing X-Event header, or a body that fails validation, with 400 before
     * this runs. Otherwise the header value is forwarded unchanged, and the service decides which
     * events it accepts.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Web Navigation Item POST Events", description = "Handles CREATE_WEB_NAV_ITEM event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @Valid @RequestBody WebNavigationItemEventRequest body) {
        return ResponseEntity.ok(webNavigationService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/nav-item")
    public ResponseEntity<Object> getNavItem(@RequestParam Long navItemId) {
        // navItemId is a required parameter, so it is never null here; navItemId=3 gives
        // {"getWebNavItem":{"navItemId":3}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("navItemId", navItemId);
        payload.set("getWebNavItem", inner);
        return ResponseEntity.ok(webNavigationService.handleGetEvent("GET_WEB_NAV_ITEM", payload));
    }

    /**
     * The default page size here is 100, larger than on the other list endpoints. page and size
     * are ints and so are always written; siteId and location appear only when supplied.
     */
    @GetMapping("/event/nav-item-list")
    public ResponseEntity<Object> getNavItemList(@RequestParam(defaultValue = "0") int page,
                                                 @RequestParam(defaultValue = "100") int size,
                                                 @RequestParam(required = false) Long siteId, @RequestParam(required = false) String location) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (siteId != null) {
            inner.put("siteId", siteId);
        }
        if (location != null) {
            inner.put("location", location);
        }
        // With no query parameters the payload is {"getWebNavItemList":{"page":0,"size":100}},
        // carrying no siteId or location key.
        payload.set("getWebNavItemList", inner);
        return ResponseEntity.ok(webNavigationService.handleGetEvent("GET_WEB_NAV_ITEM_LIST", payload));
    }

    /**
     * Updates, soft deletes and reorders all arrive at this one URL with the same body type; only
     * the X-Event header tells them apart.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Navigation Item PUT Events", description = "Handles UPDATE_WEB_NAV_ITEM, SOFT_DELETE_WEB_NAV_ITEM, REORDER_WEB_NAV_ITEMS events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebNavigationItemEventRequest body) {
        return ResponseEntity.ok(webNavigationService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
