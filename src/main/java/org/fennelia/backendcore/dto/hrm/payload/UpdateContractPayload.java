/*
 * Carries a contract update as four nullable fields: the Integer key, two dates and allowances
 * held as raw text. No value is derived or checked here.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Payload for UPDATE_CONTRACT event
 * Update a contract; null fields stay as stored
 */
public class UpdateContractPayload implements Serializable {

    private Integer contractId;
    /**
     * Start and end dates are independent fields. Nothing here checks that the start falls before
     * the end.
     */
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Allowances arrive as a JSON string that this class does not parse or validate. The getter
     * returns whatever text was set.
     */
    private String allowancesJson;

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public String getAllowancesJson() {
        return allowancesJson;
    }

    public void setAllowancesJson(String allowancesJson) {
        this.allowancesJson = allowancesJson;
    }
}
