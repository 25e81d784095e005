package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_PRODUCT event
 * Soft delete a product
 */
public class SoftDeleteProductPayload implements Serializable {

    /**
     * Integer id, the same type GetProductPayload takes.
     */
    private Integer productId;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
