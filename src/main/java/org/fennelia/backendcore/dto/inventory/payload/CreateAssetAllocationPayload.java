/*
 * Carries a new allocation of a physical asset, referenced by an Integer id. It names the holder
 * by an Integer employee id, a free-text name, or both, and adds a date and notes. Every field
 * starts null, and nothing here checks that a holder is given.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Payload for CREATE_ASSET_ALLOCATION event
 * Allocate a physical asset to an employee or a named holder
 */
public class CreateAssetAllocationPayload implements Serializable {

    private Integer assetId;
    /**
     * employeeId and assignedToName are both optional here. The class does not require either one,
     * nor forbid setting both.
     */
    private Integer employeeId;
    private String assignedToName;
    /**
     * The allocation date has day precision; nothing here defaults it to today.
     */
    private LocalDate allocationDate;
    private String notes;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public LocalDate getAllocationDate() {
        return allocationDate;
    }

    public void setAllocationDate(LocalDate allocationDate) {
        this.allocationDate = allocationDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
