/*
 * Webhook body for label events, with one optional nested payload for each of create, list, update
 * and soft-delete. The schema tells senders to fill only the object that matches the X-Event
 * header, and the handler must pick the field for that event. The fields are plain nullable
 * references, and this class does not check how many are set.
 */
package org.fennelia.backendcore.dto.label;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.label.payload.CreateLabelPayload;
import org.fennelia.backendcore.dto.label.payload.GetLabelListPayload;
import org.fennelia.backendcore.dto.label.payload.SoftDeleteLabelPayload;
import org.fennelia.backendcore.dto.label.payload.UpdateLabelPayload;

@Schema(description = "Label webhook body. Send exactly one nested object matching the X-Event header.")
public class LabelEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_LABEL event")
    private CreateLabelPayload createLabel;

    @Schema(description = "Payload for GET_LABEL_LIST event")
    private GetLabelListPayload getLabelList;

    @Valid
    @Schema(description = "Payload for UPDATE_LABEL event")
    private UpdateLabelPayload updateLabel;

    @Schema(description = "Payload for SOFT_DELETE_LABEL event")
    private SoftDeleteLabelPayload softDeleteLabel;

    public CreateLabelPayload getCreateLabel() {
        return createLabel;
    }

    public void setCreateLabel(CreateLabelPayload createLabel) {
        this.createLabel = createLabel;
    }

    public GetLabelListPayload getGetLabelList() {
        return getLabelList;
    }

    public void setGetLabelList(GetLabelListPayload getLabelList) {
        this.getLabelList = getLabelList;
    }

    public UpdateLabelPayload getUpdateLabel() {
        return updateLabel;
    }

    public void setUpdateLabel(UpdateLabelPayload updateLabel) {
        this.updateLabel = updateLabel;
    }

    public SoftDeleteLabelPayload getSoftDeleteLabel() {
        return softDeleteLabel;
    }

    public void setSoftDeleteLabel(SoftDeleteLabelPayload softDeleteLabel) {
        this.softDeleteLabel = softDeleteLabel;
    }
}
