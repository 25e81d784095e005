/*
 * Exposes invoice operations under /api/invoices as named events for InvoiceService. POST and PUT
 * read the event name from the X-Event header. They pass it to handleEvent or handlePutEvent
 * together with the body, which WebhookPayloadMapper turns into a JSON tree. The three GET routes
 * build their own payload from query parameters, nested under a key named after the query, and
 * call handleGetEvent with a fixed event name. Every handler returns the service result in a 200
 * response.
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
import org.fennelia.backendcore.dto.crm.InvoiceEventRequest;
import org.fennelia.backendcore.service.InvoiceService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/invoices")
@Tag(name = "Invoice Management", description = "Endpoints for managing Invoices using the Event/Webhook pattern.")
public class InvoiceController {
    private final InvoiceService invoiceService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public InvoiceController(InvoiceService invoiceService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.invoiceService = invoiceService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Invoice POST Events", description = "Handles CREATE_INVOICE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody InvoiceEventRequest body) {
        // The event name is passed through unchecked. The typed body is converted to a JSON tree
        // before the service sees it.
        return ResponseEntity.ok(invoiceService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/invoice")
    @Operation(summary = "Get Invoice", description = "Handles GET_INVOICE event.")
    public ResponseEntity<Object> getInvoice(@RequestParam Long invoiceId) {
        // The id is nested under getInvoice, so invoiceId=12 gives the payload
        // {"getInvoice":{"invoiceId":12}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("invoiceId", invoiceId);
        payload.set("getInvoice", inner);
        return ResponseEntity.ok(invoiceService.handleGetEvent("GET_INVOICE", payload));
    }

    @GetMapping("/event/invoice-list")
    @Operation(summary = "Get Invoice List", description = "Handles GET_INVOICE_LIST event.")
    public ResponseEntity<Object> getInvoiceList(
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "20") int size,
            @RequestParam(required = false) Integer clientId,
            @RequestParam(required = false) String status) {
        // page and size are always present, defaulting to 0 and 20. clientId and status are added
        // only when given, so ?clientId=5 yields
        // {"getInvoiceList":{"page":0,"size":20,"clientId":5}}.
        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner = objectMapper.createObjectNode();
        inner.put("page", page);
        inner.put("size", size);
        if (clientId != null) inner.put("clientId", clientId);
        if (status != null) inner.put("status", status);
        payload.set("getInvoiceList", inner);
        return ResponseEntity.ok(invoiceService.handleGetEvent("GET_INVOICE_LIST", payload));
    }

    @GetMapping("/event/invoice-summary")
    @Operation(summary = "Get Invoice Summary", description = "Handles GET_INVOICE_SUMMARY event.")
    public ResponseEntity<Object> getInvoiceSummary() {
        // The summary takes no filters and sends an empty object as its payload.
        return ResponseEntity.ok(invoiceService.handleGetEvent("GET_INVOICE_SUMMARY", objectMapper.createObjectNode()));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Invoice PUT Events", description = "Handles UPDATE_INVOICE, PAY_INVOICE, VOID_INVOICE, SOFT_DELETE_INVOICE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody InvoiceEventRequest body) {
        // Update, payment, voiding and soft delete all share this route and body type, and only
        // the X-Event header separates them.
        return ResponseEntity.ok(invoiceService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
