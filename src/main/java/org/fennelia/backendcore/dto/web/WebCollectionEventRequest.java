/*
 * Request body for the web collection webhook, with one optional slot per event type for
 * collections and their fields. A caller fills the slot named after the event in the X-Event
 * header and leaves the others null. The class itself never checks that only one slot is set or
 * that it matches the header, so the code that reads it must pick the slot by event. Bean
 * Validation descends into the create and update payloads through @Valid, while the get, list and
 * soft-delete payloads are not cascaded.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionFieldListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionPayload;

/**
 * Serializing an instance with Java serialization also needs each non-null payload object to be
 * Serializable, or writeObject throws NotSerializableException.
 */
@Schema(description = "Web collection webhook body. Send exactly one nested object matching the X-Event header.")
public class WebCollectionEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_WEB_COLLECTION event")
    private CreateWebCollectionPayload createWebCollection;

    @Schema(description = "Payload for GET_WEB_COLLECTION event")
    private GetWebCollectionPayload getWebCollection;

    @Schema(description = "Payload for GET_WEB_COLLECTION_LIST event")
    private GetWebCollectionListPayload getWebCollectionList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_COLLECTION event")
    private UpdateWebCollectionPayload updateWebCollection;

    @Schema(description = "Payload for SOFT_DELETE_WEB_COLLECTION event")
    private SoftDeleteWebCollectionPayload softDeleteWebCollection;

    /**
     * Field creation and field update are cascaded the same way as their collection counterparts.
     */
    @Valid
    @Schema(description = "Payload for CREATE_WEB_COLLECTION_FIELD event")
    private CreateWebCollectionFieldPayload createWebCollectionField;

    @Schema(description = "Payload for GET_WEB_COLLECTION_FIELD_LIST event")
    private GetWebCollectionFieldListPayload getWebCollectionFieldList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_COLLECTION_FIELD event")
    private UpdateWebCollectionFieldPayload updateWebCollectionField;

    @Schema(description = "Payload for SOFT_DELETE_WEB_COLLECTION_FIELD event")
    private SoftDeleteWebCollectionFieldPayload softDeleteWebCollectionField;

    /**
     * Accessors follow JavaBean naming, so the properties are createWebCollection,
     * getWebCollection and so on; the doubled prefix in getGetWebCollection comes from the
     * property name itself starting with get.
     */
    public CreateWebCollectionPayload getCreateWebCollection() { return createWebCollection; }
    /**
     * Setters only assign; filling a second slot leaves any earlier one in place.
     */
    public void setCreateWebCollection(CreateWebCollectionPayload p) { createWebCollection = p; }
    public GetWebCollectionPayload getGetWebCollection() { return getWebCollection; }
    public void setGetWebCollection(GetWebCollectionPayload p) { getWebCollection = p; }
    public GetWebCollectionListPayload getGetWebCollectionList() { return getWebCollectionList; }
    public void setGetWebCollectionList(GetWebCollectionListPayload p) { getWebCollectionList = p; }
    public UpdateWebCollectionPayload getUpdateWebCollection() { return updateWebCollection; }
    public void setUpdateWebCollection(UpdateWebCollectionPayload p) { updateWebCollection = p; }
    public SoftDeleteWebCollectionPayload getSoftDeleteWebCollection() { return softDeleteWebCollection; }
    public void setSoftDeleteWebCollection(SoftDeleteWebCollectionPayload p) { softDeleteWebCollection = p; }
    public CreateWebCollectionFieldPayload getCreateWebCollectionField() { return createWebCollectionField; }
    public void setCreateWebCollectionField(CreateWebCollectionFieldPayload p) { createWebCollectionField = p; }
    public GetWebCollectionFieldListPayload getGetWebCollectionFieldList() { return getWebCollectionFieldList; }
    public void setGetWebCollectionFieldList(GetWebCollectionFieldListPayload p) { getWebCollectionFieldList = p; }
    public UpdateWebCollectionFieldPayload getUpdateWebCollectionField() { return updateWebCollectionField; }
    public void setUpdateWebCollectionField(UpdateWebCollectionFieldPayload p) { updateWebCollectionField = p; }
    public SoftDeleteWebCollectionFieldPayload getSoftDeleteWebCollectionField() { return softDeleteWebCollectionField; }
    public void setSoftDeleteWebCollectionField(SoftDeleteWebCollectionFieldPayload p) { softDeleteWebCollectionField = p; }
}
