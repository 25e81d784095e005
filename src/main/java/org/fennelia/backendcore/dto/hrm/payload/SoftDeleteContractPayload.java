package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_CONTRACT event
 * Soft delete a contract
 */
public class SoftDeleteContractPayload implements Serializable {

    /**
     * Boxed Integer, so an id left out arrives as null rather than zero.
     */
    private Integer contractId;

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }
}
