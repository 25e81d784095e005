/*
 * Carries a web navigation item webhook body as six optional nested payloads, one for each
 * operation, including a bulk reorder. A bean-style JSON mapper fills it through the implicit
 * no-argument constructor and the setters, and every payload absent from the body stays null. The
 * create, update and reorder payloads cascade validation into their own constraints. The get, list
 * and soft-delete payloads do not.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebNavItemListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.ReorderWebNavItemsPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebNavItemPayload;

/**
 * Web navigation item event body.
 * Provide exactly one payload object; {@code X-Event} selects which field is read.
 */
@Schema(description = "Web navigation item webhook body. Send exactly one nested object matching the X-Event header.")
public class WebNavigationItemEventRequest implements Serializable {

    /**
     * This is cascaded validation: validating the request also runs the constraints declared in
     * this payload, unless the field is null.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_NAV_ITEM event")
    private CreateWebNavItemPayload createWebNavItem;

    @Schema(description = "Payload for GET_WEB_NAV_ITEM event")
    private GetWebNavItemPayload getWebNavItem;

    @Schema(description = "Payload for GET_WEB_NAV_ITEM_LIST event")
    private GetWebNavItemListPayload getWebNavItemList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_NAV_ITEM event")
    private UpdateWebNavItemPayload updateWebNavItem;

    @Schema(description = "Payload for SOFT_DELETE_WEB_NAV_ITEM event")
    private SoftDeleteWebNavItemPayload softDeleteWebNavItem;

    /**
     * The reorder payload is validated like create and update, so its declared constraints are
     * enforced whenever the request passes through validation with this field set.
     */
    @Valid
    @Schema(description = "Payload for REORDER_WEB_NAV_ITEMS event")
    private ReorderWebNavItemsPayload reorderWebNavItems;

    public CreateWebNavItemPayload getCreateWebNavItem() { return createWebNavItem; }
    public void setCreateWebNavItem(CreateWebNavItemPayload v) { this.createWebNavItem = v; }

    /**
     * The bean property derived from this getter is getWebNavItem, so that is the JSON key a
     * client sends for GET_WEB_NAV_ITEM.
     */
    public GetWebNavItemPayload getGetWebNavItem() { return getWebNavItem; }
    public void setGetWebNavItem(GetWebNavItemPayload v) { this.getWebNavItem = v; }

    public GetWebNavItemListPayload getGetWebNavItemList() { return getWebNavItemList; }
    public void setGetWebNavItemList(GetWebNavItemListPayload v) { this.getWebNavItemList = v; }

    public UpdateWebNavItemPayload getUpdateWebNavItem() { return updateWebNavItem; }
    public void setUpdateWebNavItem(UpdateWebNavItemPayload v) { this.updateWebNavItem = v; }

    public SoftDeleteWebNavItemPayload getSoftDeleteWebNavItem() { return softDeleteWebNavItem; }
    public void setSoftDeleteWebNavItem(SoftDeleteWebNavItemPayload v) { this.softDeleteWebNavItem = v; }

    /**
     * The bean property reorderWebNavItems is the JSON key that pairs with the
     * REORDER_WEB_NAV_ITEMS event.
     */
    public ReorderWebNavItemsPayload getReorderWebNavItems() { return reorderWebNavItems; }
    public void setReorderWebNavItems(ReorderWebNavItemsPayload v) { this.reorderWebNavItems = v; }
}
