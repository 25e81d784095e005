/*
 * Carries the id of the project to soft delete, as a serializable bean.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Project id of SOFT_DELETE_PROJECT.
 */
public class SoftDeleteProjectPayload implements Serializable {

    /**
     * A boxed Long with no constraint, so a missing id reaches the caller as null.
     */
    private Long projectId;

    public Long getProjectId() { return projectId; }
    public void setProjectId(Long projectId) { this.projectId = projectId; }
}
