/*
 * Serves dropdown data for the web admin screens by returning WebLookupService results directly as
 * 200 responses, with no event name or payload wrapping.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.WebLookupService;

@RestController
@RequestMapping("/api/web/lookups")
@Tag(name = "Web Lookups", description = "Lightweight lookup endpoints for the Web module's admin UI.")
public class WebLookupController {

    private final WebLookupService lookupService;

    public WebLookupController(WebLookupService lookupService) {
        this.lookupService = lookupService;
    }

    @GetMapping("/collections")
    @Operation(summary = "Collections Lookup", description = "Non-deleted collections for a site, for dropdowns.")
    public ResponseEntity<Object> getCollections(@RequestParam Long siteId) {
        // siteId is required, so Spring rejects a request without it before the service is called.
        return ResponseEntity.ok(lookupService.getCollections(siteId));
    }

    @GetMapping("/field-types")
    @Operation(summary = "Field Types Lookup", description = "The WebFieldType vocabulary for the field editor.")
    public ResponseEntity<Object> getFieldTypes() {
        // Takes no input; whatever the service returns is sent back unchanged.
        return ResponseEntity.ok(lookupService.getFieldTypes());
    }
}
