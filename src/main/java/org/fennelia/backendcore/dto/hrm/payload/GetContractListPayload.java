package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_CONTRACT_LIST event
 * Query contracts with pagination, optionally of one employee
 */
public class GetContractListPayload extends PageQueryPayload {

    /**
     * A nullable wrapper, so an unset employee id differs from every numeric value.
     */
    private Integer employeeId;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }
}
