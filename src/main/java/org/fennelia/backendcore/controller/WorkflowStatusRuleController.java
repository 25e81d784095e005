/*
 * Maintains workflow status rules through three REST calls that delegate straight to
 * WorkflowStatusRuleService: list all rules, create or replace one with PUT, and delete one by id.
 * No event header or payload mapping is involved, and the controller returns the service's DTOs
 * without changing them.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.workflow.UpsertWorkflowStatusRulePayload;
import org.fennelia.backendcore.dto.workflow.WorkflowStatusRuleDto;
import org.fennelia.backendcore.service.WorkflowStatusRuleService;

@RestController
@RequestMapping("/api/projects/workflow-rules")
@Tag(name = "Workflow Governance", description = "Per-status required-field and terminal-status rules for Project workitems.")
public class WorkflowStatusRuleController {

    private final WorkflowStatusRuleService ruleService;

    public WorkflowStatusRuleController(WorkflowStatusRuleService ruleService) {
        this.ruleService = ruleService;
    }

    @GetMapping
    @Operation(summary = "List every workflow status rule configured for this tenant")
    public ResponseEntity<List<WorkflowStatusRuleDto>> list() {
        return ResponseEntity.ok(ruleService.listRules());
    }

    @PutMapping
    @Operation(summary = "Create or update the rule for a (projectType, status) pair")
    public ResponseEntity<WorkflowStatusRuleDto> upsert(
            @Valid @RequestBody UpsertWorkflowStatusRulePayload payload) {
        // PUT serves for both create and update and answers 200 with the rule the service returns
        // either way, so the status does not show which case occurred; the payload is
        // bean-validated before the service is called.
        return ResponseEntity.ok(ruleService.upsertRule(payload));
    }

    @DeleteMapping("/{ruleId}")
    @Operation(summary = "Remove a rule, reverting that status to fully open")
    public ResponseEntity<Void> delete(@PathVariable Long ruleId) {
        // Returns 204 with no body once deleteRule returns.
        ruleService.deleteRule(ruleId);
        return ResponseEntity.noContent().build();
    }
}
