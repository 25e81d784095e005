/*
 * Holds a new contract for one employee: employeeId, start and end dates, and allowances as a JSON
 * text string. All fields are nullable and set only by their setters. The class does not check
 * that endDate falls after startDate.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Payload for CREATE_CONTRACT event
 * Create a contract of an employee
 */
public class CreateContractPayload implements Serializable {

    private Integer employeeId;
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * allowancesJson is kept as raw text and is not parsed or validated here, so malformed JSON
     * passes through unchanged.
     */
    private String allowancesJson;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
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
