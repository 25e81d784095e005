/*
 * Holds one order line by plain order and tenant ids.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * One line of an order, kept per tenant and order id.
 */
@Entity
@Getter
@Setter
public class FactOrderLineItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long orderId;
    private Integer tenantId;
    private String description;
    private Integer quantity;
    /**
     * No precision or scale is set on unitPrice, so its column size is left to the persistence
     * provider. Quantity holds whole units only.
     */
    private BigDecimal unitPrice;
    private Boolean isDeleted = false;
}
