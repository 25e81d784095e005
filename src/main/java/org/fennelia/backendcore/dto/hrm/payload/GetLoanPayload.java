package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for GET_LOAN event
 * Get one loan by id
 */
public class GetLoanPayload implements Serializable {

    /**
     * Long here, unlike the Integer employee ids.
     */
    private Long loanId;

    public Long getLoanId() {
        return loanId;
    }

    public void setLoanId(Long loanId) {
        this.loanId = loanId;
    }
}
