/*
 * Maps one sellable SKU of a product with its option values, price, compare-at price, stock and
 * reserved counts, default flag and order, linked lazily to the product and to tenant, business
 * and site.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

import jakarta.persistence.Column;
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
 * A sellable variant (SKU) of a web store product, with price and mirrored stock levels.
 */
@Entity
@Getter
@Setter
public class DimWebProductVariant {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    /**
     * Owning product link. It is optional in this mapping, so a variant row can exist with no
     * product_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "product_id")
    private DimWebProduct product;
    private String sku;
    @Column(columnDefinition = "TEXT")
    private String optionValuesJson;
    private BigDecimal price;
    /**
     * No default; null means no compare-at price is recorded.
     */
    private BigDecimal compareAtPrice;
    /**
     * Both counts start at 0 on new instances and are plain Integers with no range check in this
     * class.
     */
    private Integer stockQty = 0;
    private Integer reservedQty = 0;
    private Boolean isDefault = false;
    private Integer sortOrder = 0;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
