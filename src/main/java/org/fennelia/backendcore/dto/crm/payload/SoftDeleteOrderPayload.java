package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_ORDER event
 * Soft delete an order and remove its lines
 */
public class SoftDeleteOrderPayload implements Serializable {

    /**
     * Long, the same id type as in GetOrderPayload and UpdateOrderPayload.
     */
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
