/*
 * Stores per-tenant rules keyed by project type and status, each holding a comma-joined list of
 * required field names and a terminal flag, and enforces them when a work item's status changes.
 * Every method takes the tenant from TenantContext, so it must be set before any call. upsertRule
 * matches an existing rule case-insensitively and sets the key columns only on insert.
 * checkStatusChange consults the rule of the old status for the terminal flag and the rule of the
 * new status for required fields, throwing IllegalArgumentException on a violation.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.workflow.UpsertWorkflowStatusRulePayload;
import org.fennelia.backendcore.dto.workflow.WorkflowStatusRuleDto;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.WorkflowStatusRule;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WorkflowStatusRuleRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * CRUD for per-tenant/per-projectType workflow status rules — which fields are required for
 * a given status, and whether a status is terminal.
 */
@Service
@Transactional
public class WorkflowStatusRuleService {

    private final WorkflowStatusRuleRepository ruleRepository;
    private final TenantRepository tenantRepository;

    public WorkflowStatusRuleService(
            WorkflowStatusRuleRepository ruleRepository,
            TenantRepository tenantRepository) {
        this.ruleRepository = ruleRepository;
        this.tenantRepository = tenantRepository;
    }

    @Transactional(readOnly = true)
    public List<WorkflowStatusRuleDto> listRules() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Only rules of the current tenant are returned.
        return ruleRepository.findByTenantId(tenantId).stream().map(this::toDto).toList();
    }

    /**
     * Insert or update by (tenant, projectType, status), matched case-insensitively — saving
     * the same combination twice replaces that rule's settings.
     */
    public WorkflowStatusRuleDto upsertRule(UpsertWorkflowStatusRulePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        WorkflowStatusRule rule = ruleRepository
                .findByTenantIdAndProjectTypeIgnoreCaseAndStatusIgnoreCase(
                        tenantId, payload.getProjectType(), payload.getStatus())
                .orElseGet(WorkflowStatusRule::new);
        // A null id means orElseGet made a fresh rule; key fields are set only then, so an update
        // keeps the stored casing, e.g. a rule "Bug"/"Done" upserted as "bug"/"DONE" stays
        // "Bug"/"Done".
        boolean isNew = rule.getId() == null;
        if (isNew) {
            // An unknown tenant id throws before anything is saved.
            Tenant tenant = tenantRepository
                    .findById(tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
            rule.setTenant(tenant);
            rule.setProjectType(payload.getProjectType());
            rule.setStatus(payload.getStatus());
            rule.setCreatedAt(Instant.now());
            rule.setCreatedBy(TenantContext.getCurrentUser());
        }
        // E.g. ["title","assignee"] is stored as "title,assignee"; a null or empty list is stored
        // as null, which toDto reads back as an empty list.
        rule.setRequiredFields(payload.getRequiredFields() != null && !payload.getRequiredFields().isEmpty()
                ? String.join(",", payload.getRequiredFields())
                : null);
        // Required fields and the terminal flag are overwritten on every upsert, so omitting them
        // clears earlier values.
        rule.setIsTerminal(payload.isTerminal());
        rule.setUpdatedAt(Instant.now());
        rule.setUpdatedBy(TenantContext.getCurrentUser());
        return toDto(ruleRepository.save(rule));
    }

    public void deleteRule(Long ruleId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant id is part of the delete condition, so an id belonging to another tenant's
        // rule removes nothing.
        ruleRepository.deleteByIdAndTenantId(ruleId, tenantId);
    }

    /**
     * The checks the rules impose when a work item's status changes, keyed by its project's type:
     * a terminal status is never left, and a status is entered only with its required fields
     * filled (field names as ConditionEvaluator reads them). Without a rule the move is open.
     */
    public void checkStatusChange(FactProjectTask workitem, String previousStatus) {
        String status = workitem.getStatus();
        // A null new status, or one equal to the old status ignoring case, skips all checks; e.g.
        // "done" to "DONE" passes even when "done" is terminal.
        if (status == null || status.equalsIgnoreCase(previousStatus)) {
            return;
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // The work item must have a project, or this throws NullPointerException.
        String projectType = workitem.getProject().getType();
        // With no previous status only the required-field check runs.
        if (previousStatus != null) {
            // The exception thrown inside ifPresent propagates out of this method and stops the
            // status change.
            ruleRepository.findByTenantIdAndProjectTypeIgnoreCaseAndStatusIgnoreCase(tenantId, projectType, previousStatus)
                    .filter(rule -> Boolean.TRUE.equals(rule.getIsTerminal()))
                    .ifPresent(rule -> {
                        throw new IllegalArgumentException(
                                "Status '" + previousStatus + "' is terminal; the workitem cannot move to '" + status + "'");
                    });
        }
        ruleRepository.findByTenantIdAndProjectTypeIgnoreCaseAndStatusIgnoreCase(tenantId, projectType, status)
                .ifPresent(rule -> {
                    // Names are trimmed, so a stored "title, assignee" checks "assignee"; the
                    // first null or blank value throws, e.g. "Field 'assignee' is required for
                    // status 'Done'".
                    for (String field : toDto(rule).getRequiredFields()) {
                        String value = ConditionEvaluator.readField(workitem, field.trim());
                        if (value == null || value.isBlank()) {
                            throw new IllegalArgumentException(
                                    "Field '" + field.trim() + "' is required for status '" + status + "'");
                        }
                    }
                });
    }

    private WorkflowStatusRuleDto toDto(WorkflowStatusRule rule) {
        // A blank stored string gives an empty list, the same as null.
        List<String> requiredFields = rule.getRequiredFields() != null && !rule.getRequiredFields().isBlank()
                ? Arrays.asList(rule.getRequiredFields().split(","))
                : List.of();
        return new WorkflowStatusRuleDto(
                rule.getId(),
                rule.getProjectType(),
                rule.getStatus(),
                requiredFields,
                Boolean.TRUE.equals(rule.getIsTerminal()),
                rule.getCreatedAt(),
                rule.getUpdatedAt());
    }
}
