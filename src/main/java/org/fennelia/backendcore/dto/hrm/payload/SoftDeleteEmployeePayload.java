package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_EMPLOYEE event
 * Soft delete an employee
 */
public class SoftDeleteEmployeePayload implements Serializable {

    /**
     * Boxed so a missing id stays null instead of defaulting to zero.
     */
    private Integer employeeId;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }
}
