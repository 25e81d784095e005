/*
 * Offers read-only lookups for WhatsApp conversation assignment. It passes the account id, and for
 * suggestions a limit, straight to WhatsAppAssignmentService and returns its result with 200.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.WhatsAppAssignmentService;

@RestController
@RequestMapping("/api/communication/whatsapp-lookup")
@Tag(name = "WhatsApp Lookups", description = "Lightweight lookup endpoints for WhatsApp conversation assignment.")
public class WhatsAppLookupController {

    private final WhatsAppAssignmentService whatsAppAssignmentService;

    public WhatsAppLookupController(WhatsAppAssignmentService whatsAppAssignmentService) {
        this.whatsAppAssignmentService = whatsAppAssignmentService;
    }

    @GetMapping("/assignable-agents")
    @Operation(summary = "Assignable Agents Lookup", description = "Returns id/label for users who can access this WhatsApp account.")
    public ResponseEntity<Object> getAssignableAgents(@RequestParam Long whatsappAccountId) {
        // whatsappAccountId is required, so a missing or non-numeric value fails binding with 400
        // before the service is called.
        return ResponseEntity.ok(whatsAppAssignmentService.getAssignableAgents(whatsappAccountId));
    }

    @GetMapping("/suggested-agents")
    @Operation(summary = "Suggested Agents Lookup", description = "Returns the top N agents ranked ascending by current open-conversation load.")
    public ResponseEntity<Object> getSuggestedAgents(
            @RequestParam Long whatsappAccountId,
            @RequestParam(defaultValue = "3") int limit) {
        // limit defaults to 3 and is not bounded here, so a zero or negative value reaches
        // suggestAgents unchanged.
        return ResponseEntity.ok(whatsAppAssignmentService.suggestAgents(whatsappAccountId, limit));
    }
}
