/*
 * Stores tenant-scoped automation rules and runs them when a task's status changes. Each public
 * method reads the tenant from TenantContext, so rules are created, listed, updated and deleted
 * only within the caller's tenant. Trigger config, conditions and actions are kept on the rule as
 * JSON strings. writeJson stores them on save, and the read helpers parse them back both for DTOs
 * and during evaluation. evaluateStatusChanged gathers tenant-wide and project rules, filters them
 * by target status and conditions, and applies their actions to the task. It then records an
 * AutomationRun for each rule whose actions ran or whose handling threw.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.automation.AutomationRuleDto;
import org.fennelia.backendcore.dto.automation.RuleAction;
import org.fennelia.backendcore.dto.automation.RuleCondition;
import org.fennelia.backendcore.dto.automation.UpsertAutomationRulePayload;
import org.fennelia.backendcore.entity.AutomationRule;
import org.fennelia.backendcore.entity.AutomationRun;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.AutomationRuleRepository;
import org.fennelia.backendcore.repository.AutomationRunRepository;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.FactProjectTaskRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

/**
 * CRUD for automation rules plus the hook the engine calls when a task's
 * status changes. Rules are evaluated synchronously.
 */
@Service
@Transactional
public class AutomationRuleService {

    /**
     * Trigger type both rule queries in evaluateStatusChanged match on; rules stored with any
     * other trigger type are never evaluated here.
     */
    private static final String TRIGGER_STATUS_CHANGED = "STATUS_CHANGED";

    private final AutomationRuleRepository ruleRepository;
    private final AutomationRunRepository runRepository;
    private final DimProjectRepository projectRepository;
    private final TenantRepository tenantRepository;
    /**
     * Used only to save the task after a rule's actions have changed it.
     */
    private final FactProjectTaskRepository workitemRepository;
    /**
     * Serializes and parses the rule's JSON columns; the read helpers fix the target types.
     */
    private final ObjectMapper objectMapper;
    private final WebhookDispatchService webhookDispatchService;

    public AutomationRuleService(AutomationRuleRepository ruleRepository,
                                  AutomationRunRepository runRepository,
                                  DimProjectRepository projectRepository,
                                  TenantRepository tenantRepository,
                                  FactProjectTaskRepository workitemRepository,
                                  ObjectMapper objectMapper,
                                  WebhookDispatchService webhookDispatchService) {
        this.ruleRepository = ruleRepository;
        this.runRepository = runRepository;
        this.projectRepository = projectRepository;
        this.tenantRepository = tenantRepository;
        this.workitemRepository = workitemRepository;
        this.objectMapper = objectMapper;
        this.webhookDispatchService = webhookDispatchService;
    }

    @Transactional(readOnly = true)
    public List<AutomationRuleDto> listRules(Long projectId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // A rule with no project is tenant-wide, so it is listed for every projectId. For example,
        // with projectId 7, a rule on project 7 and a rule with no project are kept, and a rule on
        // project 9 is dropped. A null projectId keeps every non-deleted rule of the tenant.
        return ruleRepository.findByTenantIdAndIsDeletedFalse(tenantId).stream()
                .filter(r -> projectId == null || r.getProject() == null
                        || projectId.equals(r.getProject().getId()))
                .map(this::toDto)
                .toList();
    }

    public AutomationRuleDto createRule(UpsertAutomationRulePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant must exist before the rule can reference it; a missing tenant aborts creation
        // with IllegalArgumentException.
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        AutomationRule rule = new AutomationRule();
        rule.setTenant(tenant);
        // applyPayload can throw when the payload names a project outside this tenant, so nothing
        // is saved in that case.
        applyPayload(rule, payload, tenantId);
        rule.setIsDeleted(false);
        rule.setCreatedAt(Instant.now());
        rule.setCreatedBy(TenantContext.getCurrentUser());
        rule.setUpdatedAt(Instant.now());
        rule.setUpdatedBy(TenantContext.getCurrentUser());
        return toDto(ruleRepository.save(rule));
    }

    public AutomationRuleDto updateRule(Long ruleId, UpsertAutomationRulePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The lookup is limited to the current tenant and to rules that are not deleted, so
        // another tenant's rule or a deleted rule reports not found.
        AutomationRule rule = ruleRepository.findByIdAndTenantIdAndIsDeletedFalse(ruleId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Automation rule not found with ID: " + ruleId));

        // Every payload field is overwritten, so an update with a null projectId turns a project
        // rule into a tenant-wide one.
        applyPayload(rule, payload, tenantId);
        rule.setUpdatedAt(Instant.now());
        rule.setUpdatedBy(TenantContext.getCurrentUser());
        return toDto(ruleRepository.save(rule));
    }

    public void deleteRule(Long ruleId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        AutomationRule rule = ruleRepository.findByIdAndTenantIdAndIsDeletedFalse(ruleId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Automation rule not found with ID: " + ruleId));
        // Soft delete: the row remains, but every lookup and rule query in this service filters on
        // isDeleted false, so the rule disappears from listing and evaluation.
        rule.setIsDeleted(true);
        ruleRepository.save(rule);
    }

    /** Runs the enabled STATUS_CHANGED rules for the workitem when its status differs from previousStatus. */
    public void evaluateStatusChanged(FactProjectTask workitem, String previousStatus) {
        // The comparison ignores case, so "open" to "OPEN" is not a change and runs no rules. A
        // null previousStatus always proceeds, even when the new status is null.
        if (previousStatus != null && previousStatus.equalsIgnoreCase(workitem.getStatus())) {
            return;
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        Long projectId = workitem.getProject().getId();

        List<AutomationRule> rules = new ArrayList<>();
        // Tenant-wide rules are added first, then project rules. Both act on the same workitem
        // object, so a later rule sees fields changed by an earlier one.
        rules.addAll(ruleRepository.findByTenantIdAndIsDeletedFalseAndIsEnabledTrueAndTriggerTypeAndProjectIdIsNull(
                tenantId, TRIGGER_STATUS_CHANGED));
        rules.addAll(ruleRepository.findByTenantIdAndIsDeletedFalseAndIsEnabledTrueAndTriggerTypeAndProjectId(
                tenantId, TRIGGER_STATUS_CHANGED, projectId));

        for (AutomationRule rule : rules) {
            try {
                Map<String, String> triggerConfig = readMap(rule.getTriggerConfigJson());
                // A missing toStatus key fires the rule on any status change. With toStatus
                // "Done", a task now in "done" passes and one now in "Review" is skipped without
                // logging a run.
                String toStatus = triggerConfig.get("toStatus");
                if (toStatus != null && !toStatus.equalsIgnoreCase(workitem.getStatus())) {
                    continue;
                }
                // Rules that fail their conditions are skipped without logging a run.
                if (!ConditionEvaluator.matchesAll(workitem, readConditions(rule.getConditionsJson()))) {
                    continue;
                }
                String summary = runActions(workitem, readActions(rule.getActionsJson()));
                logRun(rule, workitem, summary, true, null);
            } catch (Exception ex) {
                logRun(rule, workitem, null, false, ex.getMessage());
            }
        }
    }

    private String runActions(FactProjectTask workitem, List<RuleAction> actions) {
        List<String> summaries = new ArrayList<>();
        for (RuleAction action : actions) {
            if ("SET_FIELD".equalsIgnoreCase(action.getType())) {
                // Params values are cast to String, so a non-string field or value throws
                // ClassCastException and the rule is logged as failed.
                String field = action.getParams() != null ? (String) action.getParams().get("field") : null;
                String value = action.getParams() != null ? (String) action.getParams().get("value") : null;
                // An unknown or missing field changes nothing and adds no summary entry, with no
                // error.
                if (setField(workitem, field, value)) {
                    summaries.add("SET_FIELD " + field + "=" + value);
                }
            } else if ("WEBHOOK".equalsIgnoreCase(action.getType())) {
                String eventType = action.getParams() != null
                        ? (String) action.getParams().getOrDefault("eventType", "automation.fired")
                        : "automation.fired";
                // Map.of rejects null values, so a task with a null id, title or status makes this
                // throw and the rule's run is logged as failed.
                webhookDispatchService.publishEvent(eventType, Map.of(
                        "workitemId", workitem.getId(),
                        "title", workitem.getTitle(),
                        "status", workitem.getStatus()));
                summaries.add("WEBHOOK " + eventType);
            } else {
                // Unrecognized types don't stop the remaining actions; they appear only in the
                // summary.
                summaries.add("SKIPPED unknown action type: " + action.getType());
            }
        }
        // The task is saved even when no action changed it, which still refreshes updatedAt.
        // Setting status here does not call evaluateStatusChanged again.
        workitem.setUpdatedAt(Instant.now());
        workitemRepository.save(workitem);
        // For example, a SET_FIELD status=Done action and a WEBHOOK action with no eventType give
        // "SET_FIELD status=Done; WEBHOOK automation.fired".
        return String.join("; ", summaries);
    }

    private boolean setField(FactProjectTask workitem, String field, String value) {
        if (field == null) {
            return false;
        }
        // Only these three field names are writable, and they are matched case-sensitively.
        switch (field) {
            case "status" -> workitem.setStatus(value);
            case "priority" -> workitem.setPriority(value);
            case "assignedTo" -> workitem.setAssignedTo(value);
            default -> {
                return false;
            }
        }
        return true;
    }

    private void logRun(AutomationRule rule, FactProjectTask workitem, String summary, boolean success, String error) {
        AutomationRun run = new AutomationRun();
        // The run takes its tenant from the rule, not from TenantContext.
        run.setTenant(rule.getTenant());
        run.setRule(rule);
        run.setWorkitem(workitem);
        run.setActionsSummary(summary);
        run.setSuccess(success);
        run.setErrorMessage(error);
        run.setCreatedAt(Instant.now());
        runRepository.save(run);
    }

    private void applyPayload(AutomationRule rule, UpsertAutomationRulePayload payload, Integer tenantId) {
        rule.setName(payload.getName());
        rule.setTriggerType(payload.getTriggerType());
        // A null trigger config, condition list or action list is stored as a null column, which
        // the read helpers later turn back into an empty map or list.
        rule.setTriggerConfigJson(writeJson(payload.getTriggerConfig()));
        rule.setConditionsJson(writeJson(payload.getConditions()));
        rule.setActionsJson(writeJson(payload.getActions()));
        rule.setIsEnabled(payload.isEnabled());

        if (payload.getProjectId() != null) {
            // The project must belong to the same tenant and not be deleted; otherwise
            // IllegalArgumentException is thrown before the rule is saved.
            DimProject project = projectRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getProjectId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Project not found with ID: " + payload.getProjectId()));
            rule.setProject(project);
        } else {
            rule.setProject(null);
        }
    }

    private String writeJson(Object value) {
        if (value == null) {
            return null;
        }
        return objectMapper.writeValueAsString(value);
    }

    /**
     * Null or blank JSON gives an empty map, which means no toStatus filter during evaluation.
     */
    private Map<String, String> readMap(String json) {
        if (json == null || json.isBlank()) {
            return Collections.emptyMap();
        }
        // Non-string values in the stored JSON are not expected by this type and make parsing
        // throw, which evaluation records as a failed run.
        return objectMapper.readValue(json, new TypeReference<Map<String, String>>() {});
    }

    private List<RuleCondition> readConditions(String json) {
        if (json == null || json.isBlank()) {
            return Collections.emptyList();
        }
        return objectMapper.readValue(json, new TypeReference<List<RuleCondition>>() {});
    }

    private List<RuleAction> readActions(String json) {
        if (json == null || json.isBlank()) {
            return Collections.emptyList();
        }
        return objectMapper.readValue(json, new TypeReference<List<RuleAction>>() {});
    }

    private AutomationRuleDto toDto(AutomationRule rule) {
        DimProject project = rule.getProject();
        return new AutomationRuleDto(
                rule.getId(),
                project != null ? project.getId() : null,
                project != null ? project.getName() : null,
                rule.getName(),
                rule.getTriggerType(),
                readMap(rule.getTriggerConfigJson()),
                readConditions(rule.getConditionsJson()),
                readActions(rule.getActionsJson()),
                Boolean.TRUE.equals(rule.getIsEnabled()),
                rule.getCreatedAt(),
                rule.getUpdatedAt());
    }
}
