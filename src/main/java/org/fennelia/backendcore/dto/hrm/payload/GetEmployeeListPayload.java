package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_EMPLOYEE_LIST event
 * Query employee list with pagination
 */
public class GetEmployeeListPayload extends PageQueryPayload {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
