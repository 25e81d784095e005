package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_HR_EVENT_LIST event
 * Query HR events with pagination, by employee or status
 */
public class GetHrEventListPayload extends PageQueryPayload {

    /**
     * Both filters are nullable and independent, so either, both or neither may be set.
     */
    private Integer employeeId;
    private String status;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
