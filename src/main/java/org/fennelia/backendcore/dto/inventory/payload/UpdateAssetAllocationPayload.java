/*
 * Carries an allocation update keyed by a Long id, with a return date, status and notes. Each
 * field starts null. The class does not check that the return date or status agree with each
 * other.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Payload for UPDATE_ALLOCATION event
 * Update an allocation, e.g. its return; null fields stay as stored
 */
public class UpdateAssetAllocationPayload implements Serializable {

    /**
     * The allocation key is a Long, while CreateAssetAllocationPayload refers to assets by
     * Integer.
     */
    private Long allocationId;
    /**
     * The return date has day precision and is not defaulted to today when null.
     */
    private LocalDate returnDate;
    /**
     * Status is free text; no allowed values are enforced here.
     */
    private String status;
    private String notes;

    public Long getAllocationId() {
        return allocationId;
    }

    public void setAllocationId(Long allocationId) {
        this.allocationId = allocationId;
    }

    public LocalDate getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(LocalDate returnDate) {
        this.returnDate = returnDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
