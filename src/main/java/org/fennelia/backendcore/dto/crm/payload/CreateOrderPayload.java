/*
 * Carries the header of a new order plus an optional list of OrderLineItemPayload lines, as a
 * mutable bean with one getter and setter per field. total and items are sent alongside the lines,
 * so a body can carry header values that differ from what the lines add up to; this class neither
 * computes nor compares them. Every field is nullable.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Payload for CREATE_ORDER event
 * Create an order; with line items its total and item count come from the lines
 */
public class CreateOrderPayload implements Serializable {

    private String orderNo;
    private String clientName;
    private String status;
    /**
     * Money is held as BigDecimal for exact decimals. For lines of quantity 2 at 9.50 and quantity
     * 1 at 3.00, the lines sum to 22.00, and that sum is independent of whatever this field holds.
     */
    private BigDecimal total;
    private String currency;
    private Integer items;
    private LocalDate orderDate;
    private LocalDate deliveryDate;
    /**
     * Both ids are Long, while the item count is Integer; a missing id is null, not 0.
     */
    private Long linkedProjectId;
    private Long orderTypeId;
    private String notes;
    /**
     * Stored by reference without copying; null and an empty list are distinct values for whoever
     * reads them.
     */
    private List<OrderLineItemPayload> lineItems;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getItems() {
        return items;
    }

    public void setItems(Integer items) {
        this.items = items;
    }

    public LocalDate getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(LocalDate orderDate) {
        this.orderDate = orderDate;
    }

    public LocalDate getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(LocalDate deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public Long getLinkedProjectId() {
        return linkedProjectId;
    }

    public void setLinkedProjectId(Long linkedProjectId) {
        this.linkedProjectId = linkedProjectId;
    }

    public Long getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(Long orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<OrderLineItemPayload> getLineItems() {
        return lineItems;
    }

    public void setLineItems(List<OrderLineItemPayload> lineItems) {
        this.lineItems = lineItems;
    }
}
