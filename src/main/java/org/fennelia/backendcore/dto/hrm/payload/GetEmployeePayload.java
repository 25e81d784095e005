package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for GET_EMPLOYEE event
 * Get one employee by id
 */
public class GetEmployeePayload implements Serializable {

    /**
     * Integer id that stays null until set.
     */
    private Integer employeeId;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }
}
