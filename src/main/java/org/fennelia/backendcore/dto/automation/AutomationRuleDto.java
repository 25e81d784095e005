/*
 * Read-only carrier for one automation rule: the owning project's id and name, a trigger type with
 * string key-value settings, lists of conditions and actions, an enabled flag and timestamps. The
 * single constructor fixes all values, and getters read them back; there are no setters.
 */
package org.fennelia.backendcore.dto.automation;

import java.time.Instant;
import java.util.List;
import java.util.Map;

public class AutomationRuleDto {
    private Long id;
    private Long projectId;
    private String projectName;
    private String name;
    private String triggerType;
    private Map<String, String> triggerConfig;
    private List<RuleCondition> conditions;
    private List<RuleAction> actions;
    private boolean enabled;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Stores every argument as given, keeping the map and both lists by reference, so later
     * changes the caller makes to those collections show up through the getters; null arguments
     * are accepted.
     */
    public AutomationRuleDto(Long id, Long projectId, String projectName, String name, String triggerType, Map<String, String> triggerConfig, List<RuleCondition> conditions, List<RuleAction> actions, boolean enabled, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.projectId = projectId;
        this.projectName = projectName;
        this.name = name;
        this.triggerType = triggerType;
        this.triggerConfig = triggerConfig;
        this.conditions = conditions;
        this.actions = actions;
        this.enabled = enabled;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return this.id;
    }

    public Long getProjectId() {
        return this.projectId;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public String getName() {
        return this.name;
    }

    public String getTriggerType() {
        return this.triggerType;
    }

    public Map<String, String> getTriggerConfig() {
        return this.triggerConfig;
    }

    public List<RuleCondition> getConditions() {
        return this.conditions;
    }

    public List<RuleAction> getActions() {
        return this.actions;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Instant getCreatedAt() {
        return this.createdAt;
    }

    public Instant getUpdatedAt() {
        return this.updatedAt;
    }
}
