package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for GET_PRODUCT event
 * Get one product by id
 */
public class GetProductPayload implements Serializable {

    /**
     * Same Integer id type SoftDeleteProductPayload uses for products.
     */
    private Integer productId;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
