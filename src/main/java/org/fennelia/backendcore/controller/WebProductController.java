/*
 * Connects the product catalog endpoints of a web store to WebProductService through event names
 * and JSON payloads. The POST and PUT handlers validate the request body, convert it to a JSON
 * tree with WebhookPayloadMapper and pass it on with the caller's X-Event header. The two GET
 * handlers build their own payload from query parameters, nested under a fixed wrapper key, and
 * supply a fixed event name. The service's return value is sent as the 200 response body.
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
import org.fennelia.backendcore.dto.web.WebProductEventRequest;
import org.fennelia.backendcore.service.WebProductService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/products")
@Tag(name = "Web — Store Products", description = "Product/variant catalog for a Web Site, using the Event/Webhook pattern.")
public class WebProductController {

    private final WebProductService webProductService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebProductController(WebProductService webProductService, WebhookPayloadMapper payloadMapper,
                                ObjectMapper objectMapper) {
        this.webProductService = webProductService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    /**
     * Spring resolves the X-Event header and validates the body before entry, answering 400 if
     * either fails; after that, the header goes to the service unchanged.
     */
    @PostMapping("/event")
    @Operation(summary = "Handle Web Product POST Events", description = "Handles CREATE_WEB_PRODUCT event.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event,
                                              @Valid @RequestBody WebProductEventRequest body) {
        return ResponseEntity.ok(webProductService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/product")
    @Operation(summary = "Get Web Product", description = "Handles GET_WEB_PRODUCT event.")
    public ResponseEntity<Object> getProduct(@RequestParam Long productId) {
        // productId=5 becomes {"getWebProduct":{"productId":5}}, sent with the event
        // GET_WEB_PRODUCT.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("productId", productId);
        payload.set("getWebProduct", inner);
        return ResponseEntity.ok(webProductService.handleGetEvent("GET_WEB_PRODUCT", payload));
    }

    /**
     * Takes the same parameters and defaults as the page list, page 0 and size 20. page and size
     * are primitive ints, so they are always present in the payload even when the caller omits
     * them.
     */
    @GetMapping("/event/product-list")
    @Operation(summary = "Get Web Product List", description = "Handles GET_WEB_PRODUCT_LIST event.")
    public ResponseEntity<Object> getProductList(@RequestParam(defaultValue = "0") int page, @RequestParam(defaultValue = "20") int size,
                                                 @RequestParam(required = false) Long siteId, @RequestParam(required = false) String search,
                                                 @RequestParam(required = false) String sortBy, @RequestParam(required = false) String sortDir) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Each optional filter or sort value is written only if supplied. An empty query value
        // such as sortBy= is not null, so it is still written as "".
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
        // With ?siteId=2 the service receives
        // {"getWebProductList":{"page":0,"size":20,"siteId":2}}.
        payload.set("getWebProductList", inner);
        return ResponseEntity.ok(webProductService.handleGetEvent("GET_WEB_PRODUCT_LIST", payload));
    }

    /**
     * Update and soft delete reach the service through this single URL; the X-Event header selects
     * which one runs.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Product PUT Events", description = "Handles UPDATE_WEB_PRODUCT, SOFT_DELETE_WEB_PRODUCT events.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebProductEventRequest body) {
        return ResponseEntity.ok(webProductService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
