/*
 * Gives admin endpoints over storefront customers by calling WebCustomerService directly, without
 * the event-name routing used by the other controllers. Listing returns the service's Page of
 * WebCustomerDto unchanged, a single customer is fetched by path id, and purge runs the service's
 * removal and then answers with a fixed confirmation map.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.web.WebCustomerDto;
import org.fennelia.backendcore.service.WebCustomerService;

@RestController
@RequestMapping("/api/web/customers")
@Tag(name = "Web — Store Customers", description = "Admin visibility into storefront customers, and PII purge on request.")
public class WebCustomerController {

    private final WebCustomerService webCustomerService;

    public WebCustomerController(WebCustomerService webCustomerService) {
        this.webCustomerService = webCustomerService;
    }

    @GetMapping
    @Operation(summary = "List Web Customers", description = "Tenant-scoped, paginated list of storefront customers.")
    public ResponseEntity<Page<WebCustomerDto>> getCustomerList(@RequestParam(defaultValue = "0") int page,
                                                                 @RequestParam(defaultValue = "20") int size,
                                                                 @RequestParam(required = false) Long siteId,
                                                                 @RequestParam(required = false) String search) {
        // Optional filters reach the service as null when absent; page and size default to 0 and
        // 20.
        return ResponseEntity.ok(webCustomerService.getCustomerList(page, size, siteId, search));
    }

    @GetMapping("/{id}")
    @Operation(summary = "Get Web Customer", description = "One storefront customer by id.")
    public ResponseEntity<WebCustomerDto> getCustomer(@PathVariable Long id) {
        return ResponseEntity.ok(webCustomerService.getCustomer(id));
    }

    @PostMapping("/{id}/purge")
    @Operation(summary = "Purge Web Customer PII",
            description = "Redacts name/email/phone and matching order shipping details, then soft-deletes the customer row. " +
                    "Order financial rows are never deleted.")
    public ResponseEntity<Object> purgeCustomer(@PathVariable Long id) {
        // The confirmation below is built only after purgeCustomerData returns, so if the service
        // throws, no success message is sent.
        webCustomerService.purgeCustomerData(id);
        // Map.of holds exactly these two keys; the id echoed back is the path value, not anything
        // the service returned.
        return ResponseEntity.ok(Map.of(
                "message", "Customer data purged successfully",
                "customerId", id));
    }
}
