/*
 * Models the workitem webhook body as five optional payload fields, one per workitem event, each
 * null unless set. The class holds them side by side and does not itself check how many are
 * present.
 */
package org.fennelia.backendcore.dto.project;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.project.payload.CreateWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemListPayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemPayload;

@Schema(description = "Workitem webhook body. Send exactly one nested object matching the X-Event header.")
public class WorkitemEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_WORKITEM event")
    private CreateWorkitemPayload createWorkitem;

    @Schema(description = "Payload for GET_WORKITEM event")
    private GetWorkitemPayload getWorkitem;

    @Schema(description = "Payload for GET_WORKITEM_LIST event")
    private GetWorkitemListPayload getWorkitemList;

    @Valid
    @Schema(description = "Payload for UPDATE_WORKITEM event")
    private UpdateWorkitemPayload updateWorkitem;

    @Schema(description = "Payload for SOFT_DELETE_WORKITEM event")
    private SoftDeleteWorkitemPayload softDeleteWorkitem;

    public CreateWorkitemPayload getCreateWorkitem() { return createWorkitem; }
    public void setCreateWorkitem(CreateWorkitemPayload createWorkitem) { this.createWorkitem = createWorkitem; }

    /**
     * JavaBeans drops only the leading get, so this pair exposes a property named getWorkitem,
     * matching the field.
     */
    public GetWorkitemPayload getGetWorkitem() { return getWorkitem; }
    public void setGetWorkitem(GetWorkitemPayload getWorkitem) { this.getWorkitem = getWorkitem; }

    public GetWorkitemListPayload getGetWorkitemList() { return getWorkitemList; }
    public void setGetWorkitemList(GetWorkitemListPayload getWorkitemList) { this.getWorkitemList = getWorkitemList; }

    public UpdateWorkitemPayload getUpdateWorkitem() { return updateWorkitem; }
    public void setUpdateWorkitem(UpdateWorkitemPayload updateWorkitem) { this.updateWorkitem = updateWorkitem; }

    /**
     * Serializable on the outer class is not enough for Java serialization: any payload set here
     * must be serializable too, or writing the object fails.
     */
    public SoftDeleteWorkitemPayload getSoftDeleteWorkitem() { return softDeleteWorkitem; }
    public void setSoftDeleteWorkitem(SoftDeleteWorkitemPayload softDeleteWorkitem) { this.softDeleteWorkitem = softDeleteWorkitem; }
}
