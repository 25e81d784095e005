package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Line item of the CREATE_ORDER and UPDATE_ORDER payloads
 * One line of an order: quantity times unit price
 */
public class OrderLineItemPayload implements Serializable {

    private String description;
    /**
     * A line's amount is quantity times unitPrice, e.g. 3 × 4.25 = 12.75. A missing quantity is
     * null, so it has to be handled before multiplying.
     */
    private Integer quantity;
    private BigDecimal unitPrice;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }
}
