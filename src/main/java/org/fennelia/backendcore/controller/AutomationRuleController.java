/*
 * Exposes plain REST CRUD for automation rules, unlike the event-style controllers: resource
 * paths, HTTP verbs and typed DTOs in both directions. Each handler makes one call to
 * AutomationRuleService. Create and update share the same UpsertAutomationRulePayload, which is
 * bean-validated before the handler runs.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.automation.AutomationRuleDto;
import org.fennelia.backendcore.dto.automation.UpsertAutomationRulePayload;
import org.fennelia.backendcore.service.AutomationRuleService;

@RestController
@RequestMapping("/api/projects/automation-rules")
@Tag(name = "Automation Rules", description = "No-code workflow automation for Project workitems.")
public class AutomationRuleController {

    private final AutomationRuleService ruleService;

    public AutomationRuleController(AutomationRuleService ruleService) {
        this.ruleService = ruleService;
    }

    @GetMapping
    @Operation(summary = "List automation rules (optionally scoped to a project)")
    public ResponseEntity<List<AutomationRuleDto>> list(@RequestParam(required = false) Long projectId) {
        // When projectId is omitted, null is passed to listRules, and the service decides what an
        // unscoped listing returns.
        return ResponseEntity.ok(ruleService.listRules(projectId));
    }

    @PostMapping
    @Operation(summary = "Create an automation rule")
    public ResponseEntity<AutomationRuleDto> create(@Valid @RequestBody UpsertAutomationRulePayload payload) {
        // A created rule is answered with 201 and the DTO the service returns, not 200 as in the
        // other handlers.
        return ResponseEntity.status(HttpStatus.CREATED).body(ruleService.createRule(payload));
    }

    @PutMapping("/{ruleId}")
    @Operation(summary = "Update an automation rule")
    public ResponseEntity<AutomationRuleDto> update(@PathVariable Long ruleId,
                                                    @Valid @RequestBody UpsertAutomationRulePayload payload) {
        // Validation runs before this call, so an invalid payload is rejected without the service
        // being invoked.
        return ResponseEntity.ok(ruleService.updateRule(ruleId, payload));
    }

    @DeleteMapping("/{ruleId}")
    @Operation(summary = "Delete an automation rule")
    public ResponseEntity<Void> delete(@PathVariable Long ruleId) {
        // Any exception the service throws, for example for an unknown id, propagates out of this
        // method.
        ruleService.deleteRule(ruleId);
        // A successful delete answers 204 with an empty body.
        return ResponseEntity.noContent().build();
    }
}
