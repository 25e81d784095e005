/*
 * Joins a cart to a product variant with a quantity and a stored unit price. Cart, variant and
 * tenant are all optional lazy links.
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
 * One line of a shopping cart: a product variant, its quantity and the price at the time it was added.
 */
@Entity
@Getter
@Setter
public class FactWebCartItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "cart_id")
    private FactWebCart cart;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "variant_id")
    private DimWebProductVariant variant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    private Integer quantity;
    /**
     * The price is kept on the row itself, so a later change to the variant's price does not alter
     * this line. No line total is stored, so 3 at 4.50 gives 13.50 only when a caller multiplies.
     */
    private BigDecimal unitPrice;
    private Instant createdAt;
    private Instant updatedAt;
}
