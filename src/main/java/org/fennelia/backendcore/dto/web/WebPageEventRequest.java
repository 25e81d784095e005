/*
 * Carries a web page webhook body as five optional nested payloads covering create, read, list,
 * update and soft delete. A bean-style JSON mapper populates it through the implicit no-argument
 * constructor and the setters, and every payload missing from the body stays null. Only the create
 * and update payloads cascade validation.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.GetWebPageListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebPagePayload;

/**
 * Web page event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web page webhook body. Send exactly one nested object matching the X-Event header.")
public class WebPageEventRequest implements Serializable {

    /**
     * Validating the request also checks the constraints declared inside this payload. A null
     * value is skipped, so a body carrying a different event is unaffected.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_PAGE event")
    private CreateWebPagePayload createWebPage;

    /**
     * There is no cascade here, so constraints inside this payload are not run by request
     * validation.
     */
    @Schema(description = "Payload for GET_WEB_PAGE event")
    private GetWebPagePayload getWebPage;

    @Schema(description = "Payload for GET_WEB_PAGE_LIST event")
    private GetWebPageListPayload getWebPageList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_PAGE event")
    private UpdateWebPagePayload updateWebPage;

    @Schema(description = "Payload for SOFT_DELETE_WEB_PAGE event")
    private SoftDeleteWebPagePayload softDeleteWebPage;

    public CreateWebPagePayload getCreateWebPage() { return createWebPage; }
    public void setCreateWebPage(CreateWebPagePayload v) { this.createWebPage = v; }

    /**
     * The doubled prefix in getGetWebPage gives the bean property getWebPage, the key clients use
     * for GET_WEB_PAGE.
     */
    public GetWebPagePayload getGetWebPage() { return getWebPage; }
    public void setGetWebPage(GetWebPagePayload v) { this.getWebPage = v; }

    public GetWebPageListPayload getGetWebPageList() { return getWebPageList; }
    public void setGetWebPageList(GetWebPageListPayload v) { this.getWebPageList = v; }

    public UpdateWebPagePayload getUpdateWebPage() { return updateWebPage; }
    public void setUpdateWebPage(UpdateWebPagePayload v) { this.updateWebPage = v; }

    public SoftDeleteWebPagePayload getSoftDeleteWebPage() { return softDeleteWebPage; }
    public void setSoftDeleteWebPage(SoftDeleteWebPagePayload v) { this.softDeleteWebPage = v; }
}
