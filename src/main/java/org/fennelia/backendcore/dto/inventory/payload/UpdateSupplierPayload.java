/*
 * Holds one partial edit of a supplier, picked by supplierId. The name, category and tax id are
 * plain strings, held as given with no format check.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for UPDATE_SUPPLIER event
 * Update a supplier; null fields stay as stored
 */
public class UpdateSupplierPayload implements Serializable {

    /**
     * Picks the record to change; the three strings are the new values.
     */
    private Integer supplierId;
    private String vendorName;
    private String category;
    private String taxId;

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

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
