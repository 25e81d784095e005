/*
 * Webhook request body for web site events, with one nullable slot per event type. The Schema
 * description asks senders to fill exactly the slot that matches the X-Event header, but nothing
 * in this class enforces that. A body with zero or several filled slots therefore reaches whatever
 * code reads it. Only the create, update and theme-update slots carry @Valid, so validating the
 * request cascades into those three payloads alone.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.GetWebSiteListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.RotateWebSiteKeyPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebSiteThemePayload;

@Schema(
    description =
        "Web site webhook body. Send exactly one nested object matching the X-Event header.")
public class WebSiteEventRequest implements Serializable {

  @Valid
  @Schema(description = "Payload for CREATE_WEB_SITE event")
  private CreateWebSitePayload createWebSite;

  @Schema(description = "Payload for GET_WEB_SITE event")
  private GetWebSitePayload getWebSite;

  @Schema(description = "Payload for GET_WEB_SITE_LIST event")
  private GetWebSiteListPayload getWebSiteList;

  @Valid
  @Schema(description = "Payload for UPDATE_WEB_SITE event")
  private UpdateWebSitePayload updateWebSite;

  @Schema(description = "Payload for SOFT_DELETE_WEB_SITE event")
  private SoftDeleteWebSitePayload softDeleteWebSite;

  @Schema(description = "Payload for ROTATE_WEB_SITE_KEY event")
  private RotateWebSiteKeyPayload rotateWebSiteKey;

  @Valid
  @Schema(description = "Payload for UPDATE_WEB_SITE_THEME event")
  private UpdateWebSiteThemePayload updateWebSiteTheme;

  public CreateWebSitePayload getCreateWebSite()               { return createWebSite; }
  public void setCreateWebSite(CreateWebSitePayload p)         { this.createWebSite = p; }
  public GetWebSitePayload getGetWebSite()                     { return getWebSite; }
  public void setGetWebSite(GetWebSitePayload p)               { this.getWebSite = p; }
  public GetWebSiteListPayload getGetWebSiteList()             { return getWebSiteList; }
  public void setGetWebSiteList(GetWebSiteListPayload p)       { this.getWebSiteList = p; }
  public UpdateWebSitePayload getUpdateWebSite()               { return updateWebSite; }
  public void setUpdateWebSite(UpdateWebSitePayload p)         { this.updateWebSite = p; }
  public SoftDeleteWebSitePayload getSoftDeleteWebSite()       { return softDeleteWebSite; }
  public void setSoftDeleteWebSite(SoftDeleteWebSitePayload p) { this.softDeleteWebSite = p; }
  public RotateWebSiteKeyPayload getRotateWebSiteKey()         { return rotateWebSiteKey; }
  public void setRotateWebSiteKey(RotateWebSiteKeyPayload p)   { this.rotateWebSiteKey = p; }
  public UpdateWebSiteThemePayload getUpdateWebSiteTheme()     { return updateWebSiteTheme; }
  public void setUpdateWebSiteTheme(UpdateWebSiteThemePayload p) { this.updateWebSiteTheme = p; }
}
