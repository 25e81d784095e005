/*
 * Holds a saved view's name, optional project and list of filter conditions as a mutable
 * serializable bean, reusing the automation rule condition type for its filters.
 */
package org.fennelia.backendcore.dto.savedview;

import java.io.Serializable;
import java.util.List;

import org.fennelia.backendcore.dto.automation.RuleCondition;

/**
 * A saved filter view: its name, optional project and conditions.
 */
public class UpsertSavedViewPayload implements Serializable {

    /**
     * No constraint here, so a null or blank name is not rejected by this class.
     */
    private String name;

    /**
     * A boxed Long that can stay null when the view is tied to no project.
     */
    private Long projectId;

    /**
     * Null and empty lists are both accepted here; the list is stored as given.
     */
    private List<RuleCondition> filters;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }

    public List<RuleCondition> getFilters() { return filters; }
    public void setFilters(List<RuleCondition> filters) { this.filters = filters; }
}
