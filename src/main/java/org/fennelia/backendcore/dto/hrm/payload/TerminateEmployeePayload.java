/*
 * Carries the three inputs for terminating an employee as plain mutable fields with getters and
 * setters. Nothing is checked or defaulted here, so each field stays null until a setter or a
 * deserializer fills it.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.time.LocalDate;

/**
 * Payload for TERMINATE_EMPLOYEE event
 * Terminate an employee
 */
public class TerminateEmployeePayload implements Serializable {

    private Integer employeeId;
    /**
     * LocalDate holds a calendar day with no time or zone, so the termination has day precision
     * only.
     */
    private LocalDate terminationDate;
    private String reason;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public LocalDate getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(LocalDate terminationDate) {
        this.terminationDate = terminationDate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
