package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Payload for GET_ORDER event
 * Get one order with its lines by id
 */
public class GetOrderPayload implements Serializable {

    /**
     * Long, the same id type as the other order payloads.
     */
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
