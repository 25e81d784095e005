package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

/**
 * Sets one variant's line to an absolute quantity; the service requires both values.
 */
public class AddCartItemPayload implements Serializable {

    private Long variantId;
    /**
     * An absolute quantity: sending 3 sets the line to 3, not three more.
     */
    private Integer quantity;

    public Long getVariantId() { return variantId; }
    public void setVariantId(Long v) { this.variantId = v; }
    public Integer getQuantity() { return quantity; }
    public void setQuantity(Integer v) { this.quantity = v; }
}
