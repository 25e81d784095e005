/*
 * Holds the lead webhook body as three optional payload slots: create, update and soft delete.
 * Each is a plain field with a getter and setter, so unset slots stay null, and the class neither
 * enforces a single filled slot nor selects one; the X-Event header decides which slot the reading
 * code uses.
 */
package org.fennelia.backendcore.dto.crm;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CreateLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateLeadPayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Lead webhook body. Send exactly one nested object matching the X-Event header.")
public class LeadEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_LEAD event")
    private CreateLeadPayload createLead;

    @Schema(description = "Payload for UPDATE_LEAD event")
    private UpdateLeadPayload updateLead;

    @Schema(description = "Payload for SOFT_DELETE_LEAD event")
    private SoftDeleteLeadPayload softDeleteLead;

    /**
     * Null when no createLead object was set, so callers check before use.
     */
    public CreateLeadPayload getCreateLead() {
        return createLead;
    }

    public void setCreateLead(CreateLeadPayload createLead) {
        this.createLead = createLead;
    }

    public UpdateLeadPayload getUpdateLead() {
        return updateLead;
    }

    public void setUpdateLead(UpdateLeadPayload updateLead) {
        this.updateLead = updateLead;
    }

    public SoftDeleteLeadPayload getSoftDeleteLead() {
        return softDeleteLead;
    }

    public void setSoftDeleteLead(SoftDeleteLeadPayload softDeleteLead) {
        this.softDeleteLead = softDeleteLead;
    }
}
