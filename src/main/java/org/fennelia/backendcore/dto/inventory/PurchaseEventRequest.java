package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.CreatePurchasePayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeletePurchasePayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePurchasePayload;

/**
 * Main DTO for Purchase webhook events
 * Contains three optional nested event payloads (one will be populated based on X-Event)
 */
@Schema(description = "Purchase webhook body. Send exactly one nested object matching the X-Event header.")
public class PurchaseEventRequest implements Serializable {

    /**
     * Request for CREATE_PURCHASE event
     */
    private CreatePurchasePayload createPurchase;

    /**
     * Request for UPDATE_PURCHASE event
     */
    private UpdatePurchasePayload updatePurchase;

    /**
     * Request for SOFT_DELETE_PURCHASE event
     */
    private SoftDeletePurchasePayload softDeletePurchase;

    // Getters and Setters

    public CreatePurchasePayload getCreatePurchase() {
        // Only the purchase payload named by X-Event should be present; this class does not reject
        // extra or missing ones.
        return createPurchase;
    }

    public void setCreatePurchase(CreatePurchasePayload createPurchase) {
        this.createPurchase = createPurchase;
    }

    public UpdatePurchasePayload getUpdatePurchase() {
        return updatePurchase;
    }

    public void setUpdatePurchase(UpdatePurchasePayload updatePurchase) {
        this.updatePurchase = updatePurchase;
    }

    public SoftDeletePurchasePayload getSoftDeletePurchase() {
        return softDeletePurchase;
    }

    public void setSoftDeletePurchase(SoftDeletePurchasePayload softDeletePurchase) {
        this.softDeletePurchase = softDeletePurchase;
    }
}
