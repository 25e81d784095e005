/*
 * Serves admin order endpoints for a web store by turning requests into WebOrderService events.
 * There is no POST handler, so this controller only reads and updates orders. Reads assemble a
 * wrapped JSON payload from query parameters and use a fixed event name. The update path validates
 * the body, converts it with WebhookPayloadMapper and forwards it with the X-Event header. The
 * service result becomes the 200 response body.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.web.WebOrderEventRequest;
import org.fennelia.backendcore.service.WebOrderService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/web/orders")
@Tag(name = "Web — Store Orders", description = "Admin order management for a Web Site, using the Event/Webhook pattern.")
public class WebOrderController {

    private final WebOrderService webOrderService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public WebOrderController(WebOrderService webOrderService, WebhookPayloadMapper payloadMapper,
                              ObjectMapper objectMapper) {
        this.webOrderService = webOrderService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @GetMapping("/event/order")
    @Operation(summary = "Get Web Order", description = "Handles GET_WEB_ORDER event.")
    public ResponseEntity<Object> getOrder(@RequestParam Long orderId) {
        // Produces {"getWebOrder":{"orderId":…}}; Spring rejects a missing or non-numeric orderId
        // with 400 before this line.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("orderId", orderId);
        payload.set("getWebOrder", inner);
        return ResponseEntity.ok(webOrderService.handleGetEvent("GET_WEB_ORDER", payload));
    }

    /**
     * The default size is 20. status, paymentStatus and search are passed as raw strings, so their
     * accepted values are set by the service, not here.
     */
    @GetMapping("/event/order-list")
    @Operation(summary = "Get Web Order List", description = "Handles GET_WEB_ORDER_LIST event.")
    public ResponseEntity<Object> getOrderList(@RequestParam(defaultValue = "0") int page,
                                               @RequestParam(defaultValue = "20") int size,
                                               @RequestParam(required = false) Long siteId, @RequestParam(required = false) String status,
                                               @RequestParam(required = false) String paymentStatus, @RequestParam(required = false) String search) {
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        // Each filter is added only when non-null; ?siteId=4&page=1 gives
        // {"getWebOrderList":{"page":1,"size":20,"siteId":4}}.
        if (siteId != null) {
            inner.put("siteId", siteId);
        }
        if (status != null) {
            inner.put("status", status);
        }
        if (paymentStatus != null) {
            inner.put("paymentStatus", paymentStatus);
        }
        if (search != null) {
            inner.put("search", search);
        }
        payload.set("getWebOrderList", inner);
        return ResponseEntity.ok(webOrderService.handleGetEvent("GET_WEB_ORDER_LIST", payload));
    }

    /**
     * The controller does not inspect the X-Event value; it passes it with the converted body to
     * the service, which accepts or refuses the event.
     */
    @PutMapping("/event")
    @Operation(summary = "Handle Web Order PUT Events", description = "Handles UPDATE_WEB_ORDER event.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event,
                                                 @Valid @RequestBody WebOrderEventRequest body) {
        return ResponseEntity.ok(webOrderService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
