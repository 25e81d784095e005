/*
 * Carries the fields for creating a physical asset: tag, name, category, status, purchase date and
 * cost, location and notes. Each field starts null and has a plain getter and setter. Nothing is
 * validated or derived.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_ASSET event
 * Create a physical asset
 */
public class CreatePhysicalAssetPayload implements Serializable {

    /**
     * The asset tag is a plain String. Uniqueness is not checked in this class.
     */
    private String assetTag;
    private String name;
    private String category;
    /**
     * Status is free text with no enforced set of values.
     */
    private String status;
    private LocalDate purchaseDate;
    /**
     * The purchase cost is an exact BigDecimal. This payload has no currency field, so the amount
     * carries no currency of its own.
     */
    private BigDecimal purchaseCost;
    /**
     * The location is free text rather than a reference to a warehouse or site.
     */
    private String location;
    private String notes;

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDate getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(LocalDate purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public BigDecimal getPurchaseCost() {
        return purchaseCost;
    }

    public void setPurchaseCost(BigDecimal purchaseCost) {
        this.purchaseCost = purchaseCost;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
