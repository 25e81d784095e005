package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_PAYROLL_LIST event
 * Query payroll records with pagination, optionally by status
 */
public class GetPayrollListPayload extends PageQueryPayload {

    /**
     * Free text with no fixed set of values enforced here.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
