/*
 * Turns product requests into event calls on ProductService. Create, update and soft-delete
 * requests arrive as a ProductEventRequest body with the event name in the X-Event header, and
 * WebhookPayloadMapper converts the body to JSON. The two reads build their payload with the
 * shared ObjectMapper under a wrapper key and use a fixed event name. Every result comes back as a
 * 200 response wrapping what the service returns.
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
import org.fennelia.backendcore.dto.inventory.ProductEventRequest;
import org.fennelia.backendcore.service.ProductService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/inventory/products")
@Tag(name = "Product Management", description = "Endpoints for managing Inventory Products using the Event/Webhook pattern.")
public class ProductController {

    private final ProductService productService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public ProductController(ProductService productService, WebhookPayloadMapper payloadMapper,
                             ObjectMapper objectMapper) {
        this.productService = productService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Product POST Events", description = "Handles CREATE_PRODUCT event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ProductEventRequest body) {
        // The event string goes to handleEvent unchanged. Because the X-Event header is required,
        // a request without it never reaches this line.
        return ResponseEntity.ok(
                productService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/product")
    @Operation(summary = "Get Product", description = "Handles GET_PRODUCT event.")
    public ResponseEntity<Object> getProduct(@RequestParam Integer productId) {
        ObjectNode payload = objectMapper.createObjectNode();
        // productId is nested under getProduct, so productId=5 yields
        // {"getProduct":{"productId":5}}.
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("productId", productId);
        payload.set("getProduct", inner);
        return ResponseEntity.ok(productService.handleGetEvent("GET_PRODUCT", payload));
    }

    @GetMapping("/event/product-list")
    @Operation(summary = "Get Product List", description = "Handles GET_PRODUCT_LIST event.")
    public ResponseEntity<Object> getProductList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size) {
        // The product list takes only paging, with no status or other filter. A bare request
        // therefore gives {"getProductList":{"page":0,"size":20}}, because page and size default
        // to 0 and 20.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        payload.set("getProductList", inner);
        return ResponseEntity.ok(productService.handleGetEvent("GET_PRODUCT_LIST", payload));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Product PUT Events", description = "Handles UPDATE_PRODUCT, SOFT_DELETE_PRODUCT events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody ProductEventRequest body) {
        // Uses the same body type and mapper as the POST handler but is routed to handlePutEvent,
        // so the HTTP method decides which service entry point receives the event.
        return ResponseEntity.ok(
                productService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
