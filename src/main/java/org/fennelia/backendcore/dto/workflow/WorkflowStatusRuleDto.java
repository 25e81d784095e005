/*
 * Read view of a status rule for a project type. All fields are assigned once in the constructor
 * and exposed only through getters, with no setters.
 */
package org.fennelia.backendcore.dto.workflow;

import java.time.Instant;
import java.util.List;

public class WorkflowStatusRuleDto {

    private Long id;
    private String projectType;
    private String status;
    private List<String> requiredFields;
    private boolean terminal;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Stores the requiredFields reference as given, without copying, so later changes to the
     * caller's list show through getRequiredFields, and a null list stays null.
     */
    public WorkflowStatusRuleDto(Long id, String projectType, String status,
                        List<String> requiredFields, boolean terminal,
                        Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.projectType = projectType;
        this.status = status;
        this.requiredFields = requiredFields;
        this.terminal = terminal;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }
    public Long getId() {
        return id;
    }
    public String getProjectType() {
        return projectType;
    }
    public String getStatus() {
        return status;
    }
    /**
     * Returns the same list instance passed to the constructor, so callers can modify the rule's
     * contents through it.
     */
    public List<String> getRequiredFields() {
        return requiredFields;
    }
    public boolean isTerminal() {
        return terminal;
    }
    public Instant getCreatedAt() {
        return createdAt;
    }
    public Instant getUpdatedAt() {
        return updatedAt;
    }
}
