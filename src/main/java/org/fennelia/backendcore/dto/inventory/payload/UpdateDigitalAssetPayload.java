/*
 * Holds one partial edit of a digital asset. A caller fills it through the setters, for example
 * from a deserialized request, and the code that applies the edit reads the getters. Every field
 * is an object type, so a value left out reads as null and differs from a given zero, false or
 * empty string. The class holds no logic and checks nothing.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for UPDATE_DIGITAL_ASSET event
 * Update a digital asset; null fields stay as stored
 */
public class UpdateDigitalAssetPayload implements Serializable {

    /**
     * Picks the record to change; the other fields carry the new values.
     */
    private Integer assetId;
    private String name;
    private String category;
    private String vendor;
    /**
     * Cost and currency are separate fields, so one can arrive without the other. BigDecimal keeps
     * the amount and its scale exact.
     */
    private BigDecimal cost;
    private String currency;
    private String status;
    private LocalDate expiryDate;
    private String assignedTo;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDate getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(LocalDate expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }
}
