/*
 * Models the workitem template webhook body with four optional payload fields, covering create,
 * list, update and soft delete. Each stays null unless set, and the class does not count how many
 * are present.
 */
package org.fennelia.backendcore.dto.project;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.project.payload.CreateWorkitemTemplatePayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemTemplateListPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteWorkitemTemplatePayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemTemplatePayload;

@Schema(description = "Workitem Template webhook body. Send exactly one nested object matching the X-Event header.")
public class WorkitemTemplateEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_WORKITEM_TEMPLATE event")
    private CreateWorkitemTemplatePayload createWorkitemTemplate;

    @Schema(description = "Payload for GET_WORKITEM_TEMPLATE_LIST event")
    private GetWorkitemTemplateListPayload getWorkitemTemplateList;

    @Valid
    @Schema(description = "Payload for UPDATE_WORKITEM_TEMPLATE event")
    private UpdateWorkitemTemplatePayload updateWorkitemTemplate;

    @Schema(description = "Payload for SOFT_DELETE_WORKITEM_TEMPLATE event")
    private SoftDeleteWorkitemTemplatePayload softDeleteWorkitemTemplate;

    public CreateWorkitemTemplatePayload getCreateWorkitemTemplate() { return createWorkitemTemplate; }
    public void setCreateWorkitemTemplate(CreateWorkitemTemplatePayload createWorkitemTemplate) { this.createWorkitemTemplate = createWorkitemTemplate; }

    /**
     * The getGet prefix follows the JavaBeans rule, which strips one get, so the property name is
     * getWorkitemTemplateList, the same as the field.
     */
    public GetWorkitemTemplateListPayload getGetWorkitemTemplateList() { return getWorkitemTemplateList; }
    public void setGetWorkitemTemplateList(GetWorkitemTemplateListPayload getWorkitemTemplateList) { this.getWorkitemTemplateList = getWorkitemTemplateList; }

    public UpdateWorkitemTemplatePayload getUpdateWorkitemTemplate() { return updateWorkitemTemplate; }
    public void setUpdateWorkitemTemplate(UpdateWorkitemTemplatePayload updateWorkitemTemplate) { this.updateWorkitemTemplate = updateWorkitemTemplate; }

    public SoftDeleteWorkitemTemplatePayload getSoftDeleteWorkitemTemplate() { return softDeleteWorkitemTemplate; }
    public void setSoftDeleteWorkitemTemplate(SoftDeleteWorkitemTemplatePayload softDeleteWorkitemTemplate) { this.softDeleteWorkitemTemplate = softDeleteWorkitemTemplate; }
}
