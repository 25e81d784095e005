package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_LOAN event
 * Soft delete a loan
 */
public class SoftDeleteLoanPayload implements Serializable {

    /**
     * Loan ids are Long, while contract and employee ids are Integer.
     */
    private Long loanId;

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }
}
