/*
 * Stores one priced line of an opportunity by plain tenant, opportunity and product ids, without
 * mapped relations.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * One product line of an opportunity: quantity, unit price and discount.
 */
@Entity
@Getter
@Setter
public class FactOpportunityLineItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Long opportunityId;
    private Integer productItemId;
    /**
     * Scale 4 keeps fractional quantities, so 2.5 is stored as 2.5000, while the price and
     * discount keep two decimals. The entity stores no line total.
     */
    @Column(precision = 19, scale = 4)
    private BigDecimal quantity;
    @Column(precision = 19, scale = 2)
    private BigDecimal unitPrice;
    @Column(precision = 19, scale = 2)
    private BigDecimal discountAmount;
    private Boolean isDeleted = false;
}
