/*
 * Offers two read-only lookups for assigning mail to agents, both keyed by a mailbox id. Each
 * answers with 200 and whatever the assignment service returns: either the assignable agents or a
 * ranked suggestion list.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.MailAssignmentService;

@RestController
@RequestMapping("/api/communication/mail-lookup")
@Tag(name = "Mail Lookups", description = "Lightweight lookup endpoints for mailbox agent assignment.")
public class MailLookupController {

    private final MailAssignmentService mailAssignmentService;

    public MailLookupController(MailAssignmentService mailAssignmentService) {
        this.mailAssignmentService = mailAssignmentService;
    }

    @GetMapping("/assignable-agents")
    @Operation(summary = "Assignable Agents Lookup", description = "Returns id and label for users who can access this mailbox (its owner plus any granted users).")
    public ResponseEntity<Object> getAssignableAgents(@RequestParam Long mailAccountId) {
        // The mailAccountId parameter is required, so Spring rejects the request before this
        // method runs when it is missing.
        return ResponseEntity.ok(mailAssignmentService.getAssignableAgents(mailAccountId));
    }

    @GetMapping("/suggested-agents")
    @Operation(summary = "Suggested Agents Lookup", description = "Returns the top N agents (of this mailbox's access list) ranked ascending by current open-thread load.")
    public ResponseEntity<Object> getSuggestedAgents(
            @RequestParam Long mailAccountId,
            @RequestParam(defaultValue = "3") int limit) {
        // The limit defaults to 3 when omitted and is forwarded exactly as given. This method does
        // not check it for zero or negative values.
        return ResponseEntity.ok(mailAssignmentService.suggestAgents(mailAccountId, limit));
    }
}
