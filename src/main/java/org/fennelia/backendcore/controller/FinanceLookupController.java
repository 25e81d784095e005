/*
 * Serves five read-only GET endpoints for finance dropdown data, each a direct call to one
 * no-argument method of FinanceLookupService. No request data is read, so the service alone
 * decides which records are returned and how they are scoped. The controller only wraps each
 * result in a 200 response.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.FinanceLookupService;

/**
 * Finance Lookup Controller.
 *
 * GET /api/finance/lookups/wallets
 * GET /api/finance/lookups/expense-categories
 * GET /api/finance/lookups/bank-statements
 * GET /api/finance/lookups/cc-statements
 * GET /api/finance/lookups/standardized-categories
 * Returns only label + ID for use in UI dropdowns.
 */
@RestController
@RequestMapping("/api/finance/lookups")
@Tag(name = "Finance Lookups", description = "Lightweight lookup endpoints for finance dropdowns.")
public class FinanceLookupController {

    /**
     * This is the only dependency; no ObjectMapper or payload mapper is needed because no request
     * payload is ever built or converted here.
     */
    private final FinanceLookupService financeLookupService;

    public FinanceLookupController(FinanceLookupService financeLookupService) {
        this.financeLookupService = financeLookupService;
    }

    /**
     * Takes no parameters, so neither this nor the other four lookups offers paging or filtering;
     * the whole list comes from the service as it returns it.
     */
    @GetMapping("/wallets")
    @Operation(summary = "Wallet Lookup", description = "Returns id and label for active wallets in the current tenant.")
    public ResponseEntity<Object> getWallets() {
        return ResponseEntity.ok(financeLookupService.getWallets());
    }

    @GetMapping("/expense-categories")
    @Operation(summary = "Expense Category Lookup", description = "Returns id and label for active expense categories in the current tenant.")
    public ResponseEntity<Object> getExpenseCategories() {
        return ResponseEntity.ok(financeLookupService.getExpenseCategories());
    }

    @GetMapping("/bank-statements")
    @Operation(summary = "Bank Statement Lookup", description = "Returns id and label for active bank statements in the current tenant.")
    public ResponseEntity<Object> getBankStatements() {
        return ResponseEntity.ok(financeLookupService.getBankStatements());
    }

    /**
     * Each lookup maps one-to-one to a service method of the same name, so adding a lookup means
     * adding both a mapping here and a matching method on FinanceLookupService.
     */
    @GetMapping("/cc-statements")
    @Operation(summary = "CC Statement Lookup", description = "Returns id and label for active credit card statements in the current tenant.")
    public ResponseEntity<Object> getCcStatements() {
        return ResponseEntity.ok(financeLookupService.getCcStatements());
    }

    @GetMapping("/standardized-categories")
    @Operation(summary = "Standardized Category Lookup", description = "Returns id and label for active standardized categories in the current tenant.")
    public ResponseEntity<Object> getStandardizedCategories() {
        return ResponseEntity.ok(financeLookupService.getStandardizedCategories());
    }
}
