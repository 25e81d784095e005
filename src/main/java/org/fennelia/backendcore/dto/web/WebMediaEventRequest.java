/*
 * Carries a web media webhook body as five optional nested payloads, one for each media operation,
 * and leaves the choice among them to the code that reads the header. A bean-style JSON mapper
 * fills it through the implicit no-argument constructor and the setters, so each payload stays
 * null unless its key appears in the body. Only the create and update payloads cascade validation
 * into their own constraints.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebMediaListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebMediaPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebMediaPayload;

/**
 * Web media event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web media webhook body. Send exactly one nested object matching the X-Event header.")
public class WebMediaEventRequest implements Serializable {

    /**
     * When the request is validated, constraints declared inside this payload are checked too. A
     * null field is skipped by cascading, so bodies for other events still pass.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_MEDIA event")
    private CreateWebMediaPayload createWebMedia;

    @Schema(description = "Payload for GET_WEB_MEDIA event")
    private GetWebMediaPayload getWebMedia;

    @Schema(description = "Payload for GET_WEB_MEDIA_LIST event")
    private GetWebMediaListPayload getWebMediaList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_MEDIA event")
    private UpdateWebMediaPayload updateWebMedia;

    @Schema(description = "Payload for SOFT_DELETE_WEB_MEDIA event")
    private SoftDeleteWebMediaPayload softDeleteWebMedia;

    public CreateWebMediaPayload getCreateWebMedia() { return createWebMedia; }
    public void setCreateWebMedia(CreateWebMediaPayload v) { this.createWebMedia = v; }

    /**
     * The getter name getGetWebMedia maps to the bean property getWebMedia, which is the JSON key
     * a client sends for the GET_WEB_MEDIA event.
     */
    public GetWebMediaPayload getGetWebMedia() { return getWebMedia; }
    public void setGetWebMedia(GetWebMediaPayload v) { this.getWebMedia = v; }

    public GetWebMediaListPayload getGetWebMediaList() { return getWebMediaList; }
    public void setGetWebMediaList(GetWebMediaListPayload v) { this.getWebMediaList = v; }

    public UpdateWebMediaPayload getUpdateWebMedia() { return updateWebMedia; }
    public void setUpdateWebMedia(UpdateWebMediaPayload v) { this.updateWebMedia = v; }

    public SoftDeleteWebMediaPayload getSoftDeleteWebMedia() { return softDeleteWebMedia; }
    public void setSoftDeleteWebMedia(SoftDeleteWebMediaPayload v) { this.softDeleteWebMedia = v; }
}
