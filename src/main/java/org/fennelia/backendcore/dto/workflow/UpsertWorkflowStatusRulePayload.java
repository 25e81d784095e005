/*
 * Request bean for a workflow status rule, keyed by the two @NotBlank strings projectType and
 * status.
 */
package org.fennelia.backendcore.dto.workflow;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;
import java.util.List;

/**
 * The rule of one (projectType, status) pair: fields required to enter the status, and whether it is terminal.
 */
public class UpsertWorkflowStatusRulePayload implements Serializable {

    @NotBlank(message = "projectType is required")
    private String projectType;

    @NotBlank(message = "status is required")
    private String status;

    /**
     * May be null or empty; no constraint is declared on the list or its elements.
     */
    private List<String> requiredFields;

    /**
     * Primitive boolean: when the request omits it, the field stays false, so absent and false
     * cannot be told apart.
     */
    private boolean terminal;

    public String getProjectType() { return projectType; }
    public void setProjectType(String projectType) { this.projectType = projectType; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public List<String> getRequiredFields() { return requiredFields; }
    public void setRequiredFields(List<String> requiredFields) { this.requiredFields = requiredFields; }

    public boolean isTerminal() { return terminal; }
    public void setTerminal(boolean terminal) { this.terminal = terminal; }
}
