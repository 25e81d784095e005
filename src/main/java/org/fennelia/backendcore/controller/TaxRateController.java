/*
 * Exposes the tenant tax rate catalog through TaxRateService using the event pattern. The POST and
 * PUT routes on /event take the event name from the X-Event header and the body converted by
 * WebhookPayloadMapper, sending it to handleEvent or handlePutEvent respectively. The list read
 * sends the fixed GET_TAX_RATE_LIST event. Every result comes back unchanged in a 200 response.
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
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.accounting.TaxRateEventRequest;
import org.fennelia.backendcore.service.TaxRateService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/tax-rates")
@Tag(name = "Tax Rates", description = "Tenant-scoped tax rate catalog for invoice/order line tax calculation.")
public class TaxRateController {

    private final TaxRateService taxRateService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to create the empty payload for the list read.
     */
    private final ObjectMapper objectMapper;

    public TaxRateController(TaxRateService taxRateService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.taxRateService = taxRateService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Tax Rate POST Events", description = "Handles CREATE_TAX_RATE event.")
    public ResponseEntity<Object> handleEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TaxRateEventRequest body) {
        return ResponseEntity.ok(taxRateService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }

    @GetMapping("/event/tax-rate-list")
    @Operation(summary = "Get Tax Rate List", description = "Handles GET_TAX_RATE_LIST event.")
    public ResponseEntity<Object> getTaxRateList() {
        // Unlike the other list reads, this one takes no paging parameters and sends an empty JSON
        // object, so any paging or filtering is left entirely to the service.
        return ResponseEntity.ok(taxRateService.handleGetEvent("GET_TAX_RATE_LIST", objectMapper.createObjectNode()));
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Tax Rate PUT Events", description = "Handles UPDATE_TAX_RATE, DELETE_TAX_RATE events.")
    public ResponseEntity<Object> handlePutEvent(
            @RequestHeader("X-Event") String event,
            @RequestBody TaxRateEventRequest body) {
        // Update and delete both arrive on this route; the X-Event header alone tells them apart.
        return ResponseEntity.ok(taxRateService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }
}
