package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for GET_CONTRACT event
 * Get one contract by id
 */
public class GetContractPayload implements Serializable {

    /**
     * Integer id that stays null until set.
     */
    private Integer contractId;

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }
}
