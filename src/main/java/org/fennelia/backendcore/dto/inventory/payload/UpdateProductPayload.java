/*
 * Holds one partial edit of a product: its identity, pricing, stock and status fields, each null
 * when not sent. Callers set it through the setters, typically from a deserialized request, and
 * the update logic reads the getters. No code here links the fields, so unitPrice, costPrice and
 * currency can arrive on their own. No check ties stockQty to reorderLevel.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Payload for UPDATE_PRODUCT event
 * Update a product; null fields stay as stored
 */
public class UpdateProductPayload implements Serializable {

    private Integer productId;
    private String name;
    private String sku;
    private String category;
    /**
     * Both prices are BigDecimal, so an amount such as 19.99 stays exact and picks up no binary
     * floating-point error.
     */
    private BigDecimal unitPrice;
    private BigDecimal costPrice;
    private String currency;
    /**
     * This is boxed, so null and 0 are distinct: 0 is a real stock count. There is no range check
     * here on the value.
     */
    private Integer stockQty;
    private Integer reorderLevel;
    private String unit;
    private String status;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getStockQty() {
        return stockQty;
    }

    public void setStockQty(Integer stockQty) {
        this.stockQty = stockQty;
    }

    public Integer getReorderLevel() {
        return reorderLevel;
    }

    public void setReorderLevel(Integer reorderLevel) {
        this.reorderLevel = reorderLevel;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
