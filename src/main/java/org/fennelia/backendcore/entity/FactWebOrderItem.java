/*
 * Maps one order line with optional lazy links to the order, the product variant and the tenant.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * One line of a web store order, with the product name, SKU and price copied at checkout.
 */
@Entity
@Getter
@Setter
public class FactWebOrderItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * This is the owning side of FactWebOrder.items, so setting this field, not adding to that
     * list, writes order_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "order_id")
    private FactWebOrder order;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "variant_id")
    private DimWebProductVariant variant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    private String productName;
    private String sku;
    private BigDecimal unitPrice;
    private Integer quantity;
    /**
     * lineTotal is stored, not computed, so 2 units at 9.99 give 19.98 only if the caller sets it.
     */
    private BigDecimal lineTotal;
    private Instant createdAt;
}
