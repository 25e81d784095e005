/*
 * Mutable request body for creating an inventory item: a SKU, a name and a kind string, optional
 * links to a variant or a product item, the owning business and a reorder point. Every field is a
 * boxed type, so a field the sender leaves out stays null, and this class checks no presence or
 * range.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

public class CreateInventoryItemPayload implements Serializable {

    private String sku;

    private String name;

    private String itemKind;

    /**
     * The variant link is a Long, but the product item and business ids are Integers, so moving a
     * value between these fields needs an explicit conversion.
     */
    private Long linkedVariantId;

    private Integer linkedProductItemId;

    private Integer businessId;

    /**
     * Stored exactly as given: null, zero or a negative number all pass through unchanged.
     */
    private Integer reorderPoint;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemKind() {
        return itemKind;
    }

    public void setItemKind(String itemKind) {
        this.itemKind = itemKind;
    }

    public Long getLinkedVariantId() {
        return linkedVariantId;
    }

    public void setLinkedVariantId(Long linkedVariantId) {
        this.linkedVariantId = linkedVariantId;
    }

    public Integer getLinkedProductItemId() {
        return linkedProductItemId;
    }

    public void setLinkedProductItemId(Integer linkedProductItemId) {
        this.linkedProductItemId = linkedProductItemId;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public Integer getReorderPoint() {
        return reorderPoint;
    }

    public void setReorderPoint(Integer reorderPoint) {
        this.reorderPoint = reorderPoint;
    }
}
