/*
 * Carries the id of the work item template to soft delete, as a serializable bean.
 */
package org.fennelia.backendcore.dto.project.payload;

import java.io.Serializable;

/**
 * Template id of SOFT_DELETE_WORKITEM_TEMPLATE.
 */
public class SoftDeleteWorkitemTemplatePayload implements Serializable {

    /**
     * A boxed Long with no constraint here, so an omitted id arrives as null rather than 0.
     */
    private Long templateId;

    public Long getTemplateId() { return templateId; }
    public void setTemplateId(Long templateId) { this.templateId = templateId; }
}
