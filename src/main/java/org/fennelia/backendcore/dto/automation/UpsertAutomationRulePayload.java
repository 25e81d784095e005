/*
 * Request bean for saving an automation rule: Bean Validation checks name and triggerType, while
 * the trigger config, conditions and actions pass through as given. Getters return the very maps
 * and lists that were set, with no copy.
 */
package org.fennelia.backendcore.dto.automation;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Create or update body of an automation rule; without projectId the rule applies to every project.
 */
public class UpsertAutomationRulePayload implements Serializable {

    private Long projectId;

    @NotBlank(message = "name is required")
    private String name;

    @NotBlank(message = "triggerType is required")
    private String triggerType;

    private Map<String, String> triggerConfig;

    private List<RuleCondition> conditions;

    private List<RuleAction> actions;

    /**
     * A primitive that starts true, so a body that omits the field leaves the rule enabled; it can
     * never be null.
     */
    private boolean enabled = true;

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getTriggerType() { return triggerType; }
    public void setTriggerType(String triggerType) { this.triggerType = triggerType; }

    public Map<String, String> getTriggerConfig() { return triggerConfig; }
    public void setTriggerConfig(Map<String, String> triggerConfig) { this.triggerConfig = triggerConfig; }

    public List<RuleCondition> getConditions() { return conditions; }
    public void setConditions(List<RuleCondition> conditions) { this.conditions = conditions; }

    public List<RuleAction> getActions() { return actions; }
    public void setActions(List<RuleAction> actions) { this.actions = actions; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
