package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_PURCHASE event
 * Soft delete a purchase
 */
public class SoftDeletePurchasePayload implements Serializable {

    /**
     * Purchase ids are Long, while supplier and wallet ids are Integer.
     */
    private Long purchaseId;

    public Long getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(Long purchaseId) {
        this.purchaseId = purchaseId;
    }
}
