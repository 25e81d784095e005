/*
 * Holds the input for creating one product on a site: catalogue attributes, pricing, search
 * metadata and an optional list of variants. Only siteId is constrained, so slug, name and every
 * other scalar may arrive null or empty. The @Valid on the variant element type cascades
 * validation into each variant, though ProductVariantPayload declares no constraints of its own.
 * The class only stores values and does no checks or defaults.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Without variants the service adds one default variant at the base price.
 */
public class CreateWebProductPayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    private String slug;
    private String name;
    private String description;
    /**
     * Images arrive as one JSON string, stored unparsed.
     */
    private String imagesJson;
    private String status;
    private String categoryKey;
    private String productType;
    /**
     * currency is a free string with no code format enforced.
     */
    private String currency;
    /**
     * BigDecimal keeps a decimal price exact, so 19.99 stays 19.99 rather than becoming the
     * nearest binary double. No sign or scale limit applies here.
     */
    private BigDecimal basePrice;
    private String metaTitle;
    private String metaDescription;
    private Integer sortOrder;
    /**
     * fabric, outfitKey, gender, ageGroup and badge are free strings with no check against a set
     * of allowed values.
     */
    private String fabric;
    private String outfitKey;
    private String gender;
    private String ageGroup;
    private String badge;
    /**
     * Integer, unlike the Long siteId.
     */
    private Integer businessId;
    /**
     * A null or empty list passes validation; the getter returns the stored list instance.
     */
    private List<@Valid ProductVariantPayload> variants;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getSlug() { return slug; }
    public void setSlug(String v) { this.slug = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getDescription() { return description; }
    public void setDescription(String v) { this.description = v; }
    public String getImagesJson() { return imagesJson; }
    public void setImagesJson(String v) { this.imagesJson = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getCategoryKey() { return categoryKey; }
    public void setCategoryKey(String v) { this.categoryKey = v; }
    public String getProductType() { return productType; }
    public void setProductType(String v) { this.productType = v; }
    public String getCurrency() { return currency; }
    public void setCurrency(String v) { this.currency = v; }
    public BigDecimal getBasePrice() { return basePrice; }
    public void setBasePrice(BigDecimal v) { this.basePrice = v; }
    public String getMetaTitle() { return metaTitle; }
    public void setMetaTitle(String v) { this.metaTitle = v; }
    public String getMetaDescription() { return metaDescription; }
    public void setMetaDescription(String v) { this.metaDescription = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
    public String getFabric() { return fabric; }
    public void setFabric(String v) { this.fabric = v; }
    public String getOutfitKey() { return outfitKey; }
    public void setOutfitKey(String v) { this.outfitKey = v; }
    public String getGender() { return gender; }
    public void setGender(String v) { this.gender = v; }
    public String getAgeGroup() { return ageGroup; }
    public void setAgeGroup(String v) { this.ageGroup = v; }
    public String getBadge() { return badge; }
    public void setBadge(String v) { this.badge = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public List<ProductVariantPayload> getVariants() { return variants; }
    public void setVariants(List<ProductVariantPayload> v) { this.variants = v; }
}
