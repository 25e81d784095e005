/*
 * Carries the three text fields for creating a supplier. None is validated here, and each starts
 * null.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for CREATE_SUPPLIER event
 * Create a supplier
 */
public class CreateSupplierPayload implements Serializable {

    private String vendorName;
    private String category;
    /**
     * The tax id is held as a String, so leading zeros and letters survive unchanged.
     */
    private String taxId;

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTaxId() {
        return taxId;
    }

    public void setTaxId(String taxId) {
        this.taxId = taxId;
    }
}
