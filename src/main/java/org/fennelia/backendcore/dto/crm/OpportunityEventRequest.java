/*
 * Holds the opportunity webhook body as five optional payload slots, one per opportunity event.
 * Each is a plain field with a getter and setter, so any slot not set stays null; the class does
 * not check that only one is filled and does not pick one, leaving the match against the X-Event
 * header to the code that reads the body. The @Schema texts only document the fields.
 */
package org.fennelia.backendcore.dto.crm;

import java.io.Serializable;

import org.fennelia.backendcore.dto.crm.payload.CloseDealPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityStatusPayload;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * One nested object per event; the X-Event header names the one that is read.
 */
@Schema(description = "Opportunity webhook body. Send exactly one nested object matching the X-Event header.")
public class OpportunityEventRequest implements Serializable {

    @Schema(description = "Payload for CREATE_OPPORTUNITY event")
    private CreateOpportunityPayload createOpportunity;

    @Schema(description = "Payload for UPDATE_OPPORTUNITY event")
    private UpdateOpportunityPayload updateOpportunity;

    /**
     * UPDATE_OPPORTUNITY_STATUS has a slot and payload type separate from UPDATE_OPPORTUNITY, so a
     * status-only change is sent under its own header.
     */
    @Schema(description = "Payload for UPDATE_OPPORTUNITY_STATUS event")
    private UpdateOpportunityStatusPayload updateOpportunityStatus;

    /**
     * CLOSE_DEAL is the only event here whose slot name does not contain the word opportunity.
     */
    @Schema(description = "Payload for CLOSE_DEAL event")
    private CloseDealPayload closeDeal;

    @Schema(description = "Payload for SOFT_DELETE_OPPORTUNITY event")
    private SoftDeleteOpportunityPayload softDeleteOpportunity;

    public CreateOpportunityPayload getCreateOpportunity() {
        return createOpportunity;
    }

    public void setCreateOpportunity(CreateOpportunityPayload createOpportunity) {
        this.createOpportunity = createOpportunity;
    }

    public UpdateOpportunityPayload getUpdateOpportunity() {
        return updateOpportunity;
    }

    public void setUpdateOpportunity(UpdateOpportunityPayload updateOpportunity) {
        this.updateOpportunity = updateOpportunity;
    }

    /**
     * Null unless an updateOpportunityStatus object was set; check it before reading its fields.
     */
    public UpdateOpportunityStatusPayload getUpdateOpportunityStatus() {
        return updateOpportunityStatus;
    }

    public void setUpdateOpportunityStatus(UpdateOpportunityStatusPayload updateOpportunityStatus) {
        this.updateOpportunityStatus = updateOpportunityStatus;
    }

    public CloseDealPayload getCloseDeal() {
        return closeDeal;
    }

    public void setCloseDeal(CloseDealPayload closeDeal) {
        this.closeDeal = closeDeal;
    }

    public SoftDeleteOpportunityPayload getSoftDeleteOpportunity() {
        return softDeleteOpportunity;
    }

    public void setSoftDeleteOpportunity(SoftDeleteOpportunityPayload softDeleteOpportunity) {
        this.softDeleteOpportunity = softDeleteOpportunity;
    }
}
