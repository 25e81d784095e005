/*
 * Manages extraction rules and runs them against stored mail messages, delegating all work to
 * EmailExtractionService. The rule endpoints form plain create, read, update and delete operations
 * keyed by ruleId. The message endpoints either trigger a run for a mailMessageId or fetch the
 * stored result for it. Status codes are set here: 201 on create, 204 on delete, and 200
 * otherwise.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.EmailExtractionResultDto;
import org.fennelia.backendcore.dto.communication.EmailExtractionRuleDto;
import org.fennelia.backendcore.dto.communication.payload.UpsertEmailExtractionRulePayload;
import org.fennelia.backendcore.service.EmailExtractionService;

@RestController
@RequestMapping("/api/communication/mail/extraction")
@Tag(name = "Email Extraction", description = "Regex/HTML structured-data extraction from inbound email.")
public class EmailExtractionController {

    private final EmailExtractionService extractionService;

    public EmailExtractionController(EmailExtractionService extractionService) {
        this.extractionService = extractionService;
    }

    @GetMapping("/rules")
    @Operation(summary = "List extraction rules for the current tenant")
    public ResponseEntity<List<EmailExtractionRuleDto>> listRules() {
        // The request carries no tenant parameter, so the tenant scoping named in the summary has
        // to come from the service.
        return ResponseEntity.ok(extractionService.listRules());
    }

    @PostMapping("/rules")
    @Operation(summary = "Create an extraction rule")
    public ResponseEntity<EmailExtractionRuleDto> createRule(@RequestBody UpsertEmailExtractionRulePayload payload) {
        // Returns 201 Created with the new rule in the body but no Location header.
        return ResponseEntity.status(HttpStatus.CREATED).body(extractionService.createRule(payload));
    }

    @PutMapping("/rules/{ruleId}")
    @Operation(summary = "Update an extraction rule")
    public ResponseEntity<EmailExtractionRuleDto> updateRule(@PathVariable Long ruleId, @RequestBody UpsertEmailExtractionRulePayload payload) {
        // Create and update share one payload type; the ruleId from the path is what the service
        // receives as the rule to change.
        return ResponseEntity.ok(extractionService.updateRule(ruleId, payload));
    }

    @DeleteMapping("/rules/{ruleId}")
    @Operation(summary = "Delete an extraction rule")
    public ResponseEntity<Void> deleteRule(@PathVariable Long ruleId) {
        extractionService.deleteRule(ruleId);
        // Answers 204 with an empty body once deleteRule returns without throwing.
        return ResponseEntity.noContent().build();
    }

    @PostMapping("/messages/{mailMessageId}/run")
    @Operation(summary = "Run all active rules against a message and fire a webhook if anything matched")
    public ResponseEntity<EmailExtractionResultDto> extract(@PathVariable Long mailMessageId) {
        return ResponseEntity.ok(extractionService.extract(mailMessageId));
    }

    @GetMapping("/messages/{mailMessageId}/result")
    @Operation(summary = "Get the last extraction result for a message, if any")
    public ResponseEntity<EmailExtractionResultDto> getResult(@PathVariable Long mailMessageId) {
        // If the service returns null for a message that has no result, ResponseEntity.ok(null)
        // gives 200 with an empty body rather than 404.
        return ResponseEntity.ok(extractionService.getResult(mailMessageId));
    }
}
