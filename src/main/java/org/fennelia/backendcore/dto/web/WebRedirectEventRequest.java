/*
 * Carries a web redirect webhook body as five optional nested payloads for create, read, list,
 * update and soft delete. A bean-style JSON mapper fills it through the implicit no-argument
 * constructor and the setters, so only the payloads present in the body are non-null. The create
 * and update payloads cascade validation into their own constraints. The other three do not.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebRedirectListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebRedirectPayload;

/**
 * Web redirect event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web redirect webhook body. Send exactly one nested object matching the X-Event header.")
public class WebRedirectEventRequest implements Serializable {

    /**
     * Cascaded validation runs this payload's declared constraints whenever the request is
     * validated and this field is set. A null field is ignored.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_REDIRECT event")
    private CreateWebRedirectPayload createWebRedirect;

    @Schema(description = "Payload for GET_WEB_REDIRECT event")
    private GetWebRedirectPayload getWebRedirect;

    @Schema(description = "Payload for GET_WEB_REDIRECT_LIST event")
    private GetWebRedirectListPayload getWebRedirectList;

    /**
     * The update payload is validated like create, so its declared constraints apply before any
     * handler reads it from this request.
     */
    @Valid
    @Schema(description = "Payload for UPDATE_WEB_REDIRECT event")
    private UpdateWebRedirectPayload updateWebRedirect;

    @Schema(description = "Payload for SOFT_DELETE_WEB_REDIRECT event")
    private SoftDeleteWebRedirectPayload softDeleteWebRedirect;

    public CreateWebRedirectPayload getCreateWebRedirect() { return createWebRedirect; }
    public void setCreateWebRedirect(CreateWebRedirectPayload v) { this.createWebRedirect = v; }

    /**
     * The getter name yields the bean property getWebRedirect, which is the JSON key for
     * GET_WEB_REDIRECT.
     */
    public GetWebRedirectPayload getGetWebRedirect() { return getWebRedirect; }
    public void setGetWebRedirect(GetWebRedirectPayload v) { this.getWebRedirect = v; }

    public GetWebRedirectListPayload getGetWebRedirectList() { return getWebRedirectList; }
    public void setGetWebRedirectList(GetWebRedirectListPayload v) { this.getWebRedirectList = v; }

    public UpdateWebRedirectPayload getUpdateWebRedirect() { return updateWebRedirect; }
    public void setUpdateWebRedirect(UpdateWebRedirectPayload v) { this.updateWebRedirect = v; }

    public SoftDeleteWebRedirectPayload getSoftDeleteWebRedirect() { return softDeleteWebRedirect; }
    public void setSoftDeleteWebRedirect(SoftDeleteWebRedirectPayload v) { this.softDeleteWebRedirect = v; }
}
