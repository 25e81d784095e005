/*
 * Holds the contact webhook body as three optional payload slots: create, update and soft delete.
 * Each slot is a plain field with a getter and setter, so unset slots stay null, and nothing here
 * checks that only one is filled or picks which to use; the code reading the body does that from
 * the X-Event header.
 */
package org.fennelia.backendcore.dto.crm;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CreateContactPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteContactPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateContactPayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Contact webhook body. Send exactly one nested object matching the X-Event header.")
public class ContactEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_CONTACT event")
    private CreateContactPayload createContact;

    @Schema(description = "Payload for UPDATE_CONTACT event")
    private UpdateContactPayload updateContact;

    /**
     * Soft delete has its own event and slot rather than being a flag inside an update.
     */
    @Schema(description = "Payload for SOFT_DELETE_CONTACT event")
    private SoftDeleteContactPayload softDeleteContact;

    /**
     * Null unless a createContact object was set; the same holds for each getter below.
     */
    public CreateContactPayload getCreateContact() {
        return createContact;
    }

    public void setCreateContact(CreateContactPayload createContact) {
        this.createContact = createContact;
    }

    public UpdateContactPayload getUpdateContact() {
        return updateContact;
    }

    public void setUpdateContact(UpdateContactPayload updateContact) {
        this.updateContact = updateContact;
    }

    public SoftDeleteContactPayload getSoftDeleteContact() {
        return softDeleteContact;
    }

    public void setSoftDeleteContact(SoftDeleteContactPayload softDeleteContact) {
        this.softDeleteContact = softDeleteContact;
    }
}
