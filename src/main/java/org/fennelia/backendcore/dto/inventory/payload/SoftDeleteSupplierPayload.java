package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_SUPPLIER event
 * Soft delete a supplier
 */
public class SoftDeleteSupplierPayload implements Serializable {

    /**
     * Integer, the same type as the supplierId in CreatePurchasePayload.
     */
    private Integer supplierId;

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }
}
