/*
 * Describes one purchasable variant of a product, nested in CreateWebProductPayload's variant
 * list. It declares no constraints, so the cascading @Valid there finds nothing to check, and
 * every member may be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductVariantPayload implements Serializable {

    private String sku;
    /**
     * Option values arrive as one unparsed JSON string.
     */
    private String optionValuesJson;
    private BigDecimal price;
    /**
     * Both prices are BigDecimal, for exact decimal amounts; stockQty is a nullable Integer with
     * no lower bound here.
     */
    private BigDecimal compareAtPrice;
    private Integer stockQty;
    private Boolean isDefault;
    private Integer sortOrder;

    public String getSku() { return sku; }
    public void setSku(String v) { this.sku = v; }
    public String getOptionValuesJson() { return optionValuesJson; }
    public void setOptionValuesJson(String v) { this.optionValuesJson = v; }
    public BigDecimal getPrice() { return price; }
    public void setPrice(BigDecimal v) { this.price = v; }
    public BigDecimal getCompareAtPrice() { return compareAtPrice; }
    public void setCompareAtPrice(BigDecimal v) { this.compareAtPrice = v; }
    public Integer getStockQty() { return stockQty; }
    public void setStockQty(Integer v) { this.stockQty = v; }
    public Boolean getIsDefault() { return isDefault; }
    public void setIsDefault(Boolean v) { this.isDefault = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
}
