/*
 * Carries one nullable order id for a single-order lookup, with no constraint.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class GetWebOrderPayload implements Serializable {

    private Long orderId;

    public Long getOrderId() { return orderId; }
    public void setOrderId(Long v) { this.orderId = v; }
}
