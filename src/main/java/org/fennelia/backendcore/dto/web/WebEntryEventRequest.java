/*
 * Request body for the web entry webhook, with one optional slot per event: create, get, list,
 * update, soft delete, publish and reorder. The caller fills the slot that matches the X-Event
 * header and leaves the rest null, but the class enforces neither a single slot nor the match.
 * @Valid cascades validation into the create, update and reorder payloads only.
 */
package org.fennelia.backendcore.dto.web;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.io.Serializable;

import org.fennelia.backendcore.dto.web.payload.CreateWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebEntryListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.PublishWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.ReorderWebEntriesPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebEntryPayload;

/**
 * An instance is Java-serializable only if each non-null payload object is Serializable too.
 */
@Schema(description = "Web entry webhook body. Send exactly one nested object matching the X-Event header.")
public class WebEntryEventRequest implements Serializable {

    @Valid
    @Schema(description = "Payload for CREATE_WEB_ENTRY event")
    private CreateWebEntryPayload createWebEntry;

    @Schema(description = "Payload for GET_WEB_ENTRY event")
    private GetWebEntryPayload getWebEntry;

    @Schema(description = "Payload for GET_WEB_ENTRY_LIST event")
    private GetWebEntryListPayload getWebEntryList;

    @Valid
    @Schema(description = "Payload for UPDATE_WEB_ENTRY event")
    private UpdateWebEntryPayload updateWebEntry;

    @Schema(description = "Payload for SOFT_DELETE_WEB_ENTRY event")
    private SoftDeleteWebEntryPayload softDeleteWebEntry;

    @Schema(description = "Payload for PUBLISH_WEB_ENTRY event")
    private PublishWebEntryPayload publishWebEntry;

    /**
     * Cascaded validation runs only when this slot is non-null, so an absent reorder payload is
     * not an error here.
     */
    @Valid
    @Schema(description = "Payload for REORDER_WEB_ENTRIES event")
    private ReorderWebEntriesPayload reorderWebEntries;

    /**
     * Accessor names follow JavaBean rules; getGetWebEntry doubles the prefix because the property
     * itself is named getWebEntry. Setters assign without clearing other slots.
     */
    public CreateWebEntryPayload getCreateWebEntry() { return createWebEntry; }
    public void setCreateWebEntry(CreateWebEntryPayload p) { createWebEntry = p; }
    public GetWebEntryPayload getGetWebEntry() { return getWebEntry; }
    public void setGetWebEntry(GetWebEntryPayload p) { getWebEntry = p; }
    public GetWebEntryListPayload getGetWebEntryList() { return getWebEntryList; }
    public void setGetWebEntryList(GetWebEntryListPayload p) { getWebEntryList = p; }
    public UpdateWebEntryPayload getUpdateWebEntry() { return updateWebEntry; }
    public void setUpdateWebEntry(UpdateWebEntryPayload p) { updateWebEntry = p; }
    public SoftDeleteWebEntryPayload getSoftDeleteWebEntry() { return softDeleteWebEntry; }
    public void setSoftDeleteWebEntry(SoftDeleteWebEntryPayload p) { softDeleteWebEntry = p; }
    public PublishWebEntryPayload getPublishWebEntry() { return publishWebEntry; }
    public void setPublishWebEntry(PublishWebEntryPayload p) { publishWebEntry = p; }
    public ReorderWebEntriesPayload getReorderWebEntries() { return reorderWebEntries; }
    public void setReorderWebEntries(ReorderWebEntriesPayload p) { reorderWebEntries = p; }
}
