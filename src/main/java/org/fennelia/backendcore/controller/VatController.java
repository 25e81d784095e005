/*
 * Exposes VAT records through direct REST endpoints that call VatService's rest* methods. One
 * event-style report endpoint builds a JSON payload with objectMapper and passes it to
 * handleGetEvent under the name GET_VAT_REPORT. Creates answer 201, deletes answer 204 with no
 * body, and the rest answer 200 with the service result. Service exceptions are not caught here.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.finance.payload.CreateVatPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateVatPayload;
import org.fennelia.backendcore.service.VatService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.ObjectNode;

@RestController
@RequestMapping("/api/finance/vat")
@Tag(name = "VAT Management", description = "Endpoints for VAT records and reporting.")
public class VatController {

    private final VatService vatService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used only to assemble the report payload tree in getVatReport.
     */
    private final ObjectMapper objectMapper;

    public VatController(VatService vatService,
                         WebhookPayloadMapper payloadMapper,
                         ObjectMapper objectMapper) {
        this.vatService = vatService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    // --- Direct REST CRUD ---

    @GetMapping
    @Operation(summary = "List VAT records",
                description = "List VAT records with optional period and status filters.")
    public ResponseEntity<Object> list(
            @RequestParam(required = false) String period,
            @RequestParam(required = false) String status,
            @RequestParam(defaultValue = "0")  int    page,
            @RequestParam(defaultValue = "20") int    size) {
        // Omitted period and status reach the service as null, while page and size fall back to 0
        // and 20.
        return ResponseEntity.ok(vatService.restList(period, status, page, size));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get VAT record", description = "Get a VAT record by ID.")
    public ResponseEntity<Object> get(@PathVariable Long id) {
        // /{id} has a single path segment, so it never matches the two-segment /event/vat-report
        // route.
        return ResponseEntity.ok(vatService.restGet(id));
    }

    @PostMapping
    @Operation(summary = "Create VAT record", description = "Create a new VAT record.")
    public ResponseEntity<Object> create(@RequestBody CreateVatPayload body) {
        // Answers 201 and returns the created record exactly as restCreate produced it.
        return ResponseEntity.status(HttpStatus.CREATED).body(vatService.restCreate(body));
    }

    @PatchMapping("/{id}")
    @Operation(summary = "Update VAT record", description = "Update a VAT record.")
    public ResponseEntity<Object> update(
            @PathVariable Long id,
            @RequestBody UpdateVatPayload body) {
        return ResponseEntity.ok(vatService.restUpdate(id, body));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Delete VAT record", description = "Soft-delete a VAT record.")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        vatService.restDelete(id);
        // Answers 204 once restDelete returns. Errors from the service propagate unchanged.
        return ResponseEntity.noContent().build();
    }

    // --- Webhook events ---

    @GetMapping("/event/vat-report")
    @Operation(summary = "Get VAT Report",
                description = "Handles GET_VAT_REPORT event.")
    public ResponseEntity<Object> getVatReport(@RequestParam(required = false) String monthYear) {

        ObjectNode payload = objectMapper.createObjectNode();
        ObjectNode inner   = objectMapper.createObjectNode();
        // monthYear is copied as given, with no format check. When it is omitted the payload is
        // {"getVatReport": {}}, so the wrapper key and inner object exist even without a period.
        if (monthYear != null) inner.put("monthYear", monthYear);
        payload.set("getVatReport", inner);

        return ResponseEntity.ok(
                vatService.handleGetEvent("GET_VAT_REPORT", payload)
        );
    }
}
