/*
 * Read-only product view combining catalog text, an image list, currency and base price, product
 * type, variants and five descriptive string attributes. All thirteen values arrive through the
 * single constructor and are exposed only through getters.
 */
package org.fennelia.backendcore.dto.web.public_;

import java.math.BigDecimal;
import java.util.List;

public class PublicProductDto {
    private String slug;
    private String name;
    private String description;
    private List<String> images;
    private String currency;
    /**
     * basePrice and each variant's price are independent BigDecimal values. Nothing here derives
     * one from the other or ties either to the currency field.
     */
    private BigDecimal basePrice;
    private String productType;
    private List<PublicProductVariantDto> variants;

    /**
     * These five attributes are optional strings, and this class fixes no set of allowed values
     * for them.
     */
    private String fabric;
    private String outfitKey;
    private String gender;
    private String ageGroup;
    private String badge;

    /**
     * Arguments are positional and ten of them are Strings, so swapping two of them, for example
     * gender and ageGroup, compiles without error and silently mislabels the product.
     */
    public PublicProductDto(String slug, String name, String description,
                            List<String> images, String currency, BigDecimal basePrice,
                            String productType, List<PublicProductVariantDto> variants,
                            String fabric, String outfitKey, String gender, String ageGroup,
                            String badge) {
        this.slug = slug; this.name = name; this.description = description;
        this.images = images; this.currency = currency; this.basePrice = basePrice;
        this.productType = productType; this.variants = variants;
        this.fabric = fabric; this.outfitKey = outfitKey;
        this.gender = gender; this.ageGroup = ageGroup; this.badge = badge;
    }

    public String getSlug() { return slug; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public List<String> getImages() { return images; }
    public String getCurrency() { return currency; }
    public BigDecimal getBasePrice() { return basePrice; }
    public String getProductType() { return productType; }
    public List<PublicProductVariantDto> getVariants() { return variants; }
    public String getFabric() { return fabric; }
    public String getOutfitKey() { return outfitKey; }
    public String getGender() { return gender; }
    public String getAgeGroup() { return ageGroup; }
    public String getBadge() { return badge; }
}
