package org.fennelia.backendcore.dto.hrm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_LOAN_LIST event
 * Query loans with pagination, optionally by status
 */
public class GetLoanListPayload extends PageQueryPayload {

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
