/*
 * Read-only view of one purchasable variant: id, SKU, option values, price, compare-at price and
 * stock count, all set once in the constructor.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.math.BigDecimal;
import java.util.Map;

public class PublicProductVariantDto {
    private Long id;
    private String sku;
    /**
     * Maps option names to values of any type and is kept by reference.
     */
    private Map<String, Object> optionValues;
    private BigDecimal price;
    /**
     * A separate BigDecimal that may be null; no relation to price is enforced here.
     */
    private BigDecimal compareAtPrice;
    /**
     * A boxed Integer that may be null, so a caller must check for null before unboxing.
     */
    private Integer stockQty;

    public PublicProductVariantDto(Long id, String sku, Map<String, Object> optionValues,
                                   BigDecimal price, BigDecimal compareAtPrice, Integer stockQty) {
        this.id = id;
        this.sku = sku;
        this.optionValues = optionValues;
        this.price = price;
        this.compareAtPrice = compareAtPrice;
        this.stockQty = stockQty;
    }

    public Long getId() { return id; }
    public String getSku() { return sku; }
    public Map<String, Object> getOptionValues() { return optionValues; }
    public BigDecimal getPrice() { return price; }
    public BigDecimal getCompareAtPrice() { return compareAtPrice; }
    public Integer getStockQty() { return stockQty; }
}
