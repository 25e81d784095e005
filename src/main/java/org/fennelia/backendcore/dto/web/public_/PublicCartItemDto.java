/*
 * Immutable read model of one cart line, set once through the constructor and read only through
 * getters, with no setters.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.math.BigDecimal;

/**
 * One cart line: the variant, its quantity and price as added, and what is still available.
 */
public class PublicCartItemDto {
    private Long variantId;
    private String sku;
    private String productName;
    private Integer quantity;
    private BigDecimal unitPrice;
    /**
     * Stored as the caller passes it, not computed here. Nothing ties it to quantity times
     * unitPrice: 3 × 9.50 = 28.50 holds only if the caller computed it so.
     */
    private BigDecimal lineTotal;
    private Integer availableQty;

    /**
     * Arguments map to fields in declaration order; quantity and availableQty are both Integer, so
     * swapping them still compiles.
     */
    public PublicCartItemDto(Long variantId, String sku, String productName, Integer quantity,
                             BigDecimal unitPrice, BigDecimal lineTotal, Integer availableQty) {
        this.variantId = variantId; this.sku = sku; this.productName = productName; this.quantity = quantity;
        this.unitPrice = unitPrice; this.lineTotal = lineTotal; this.availableQty = availableQty;
    }
    public Long getVariantId() { return variantId; }
    public String getSku() { return sku; }
    public String getProductName() { return productName; }
    public Integer getQuantity() { return quantity; }
    public BigDecimal getUnitPrice() { return unitPrice; }
    public BigDecimal getLineTotal() { return lineTotal; }
    public Integer getAvailableQty() { return availableQty; }
}
