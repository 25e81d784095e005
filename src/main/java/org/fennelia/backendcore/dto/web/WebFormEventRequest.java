/*
 * Request body for the web form webhook, with one optional slot each for create, get, list, update
 * and soft delete. The slot named by the X-Event header is expected to be the only one filled,
 * though nothing in this class checks that. @Valid cascades into the create and update payloads
 * only.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebFormPayload;

@Schema(description = "Web form webhook body. Send exactly one nested object matching the X-Event header.")
public class WebFormEventRequest implements Serializable {

    /**
     * Nested constraints run only when the slot is non-null.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_FORM event")
    private CreateWebFormPayload createWebForm;

    @Schema(description = "Payload for GET_WEB_FORM event")
    private GetWebFormPayload getWebForm;

    @Schema(description = "Payload for GET_WEB_FORM_LIST event")
    private GetWebFormListPayload getWebFormList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_FORM event")
    private UpdateWebFormPayload updateWebForm;

    @Schema(description = "Payload for SOFT_DELETE_WEB_FORM event")
    private SoftDeleteWebFormPayload softDeleteWebForm;

    /**
     * getGetWebForm doubles the prefix because the property is named getWebForm; setters never
     * clear the other slots.
     */
    public CreateWebFormPayload getCreateWebForm() { return createWebForm; }
    public void setCreateWebForm(CreateWebFormPayload p) { createWebForm = p; }
    public GetWebFormPayload getGetWebForm() { return getWebForm; }
    public void setGetWebForm(GetWebFormPayload p) { getWebForm = p; }
    public GetWebFormListPayload getGetWebFormList() { return getWebFormList; }
    public void setGetWebFormList(GetWebFormListPayload p) { getWebFormList = p; }
    public UpdateWebFormPayload getUpdateWebForm() { return updateWebForm; }
    public void setUpdateWebForm(UpdateWebFormPayload p) { updateWebForm = p; }
    public SoftDeleteWebFormPayload getSoftDeleteWebForm() { return softDeleteWebForm; }
    public void setSoftDeleteWebForm(SoftDeleteWebFormPayload p) { softDeleteWebForm = p; }
}
