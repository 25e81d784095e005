/*
 * Mutable bean for updating one order, found by orderId, with a free-form status string and notes;
 * either may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebOrderPayload implements Serializable {

    private Long orderId;
    private String status;
    private String notes;

    public Long getOrderId() { return orderId; }
    public void setOrderId(Long v) { this.orderId = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getNotes() { return notes; }
    public void setNotes(String v) { this.notes = v; }
}
