/*
 * Carries the single project id that one project read needs, as a serializable bean.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Project id of GET_PROJECT.
 */
public class GetProjectPayload implements Serializable {

    /**
     * A boxed Long, so an omitted id stays null rather than becoming 0.
     */
    private Long projectId;

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }
}
