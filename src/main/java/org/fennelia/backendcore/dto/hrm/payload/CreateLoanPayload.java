/*
 * Holds a new loan to one employee: who (employeeId plus employeeName), how much and in which
 * currency, how it is repaid (installments and monthlyAmount) and from when, with status, purpose
 * and notes as text. The fields are independent. Nothing here checks that employeeName matches
 * employeeId.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_LOAN event
 * Create a loan to an employee
 */
public class CreateLoanPayload implements Serializable {

    private Integer employeeId;
    private String employeeName;
    /**
     * loanAmount and monthlyAmount are exact BigDecimal values set independently. A loan of 3000
     * over 6 installments gives 500 a month only if the caller computes and sets 500.
     */
    private BigDecimal loanAmount;
    private String currency;
    private Integer installments;
    private BigDecimal monthlyAmount;
    /**
     * startDate is a calendar day with no zone. It is stored together with installments but is not
     * turned into a schedule here.
     */
    private LocalDate startDate;
    private String status;
    private String purpose;
    private String notes;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getInstallments() {
        return installments;
    }

    public void setInstallments(Integer installments) {
        this.installments = installments;
    }

    public BigDecimal getMonthlyAmount() {
        return monthlyAmount;
    }

    public void setMonthlyAmount(BigDecimal monthlyAmount) {
        this.monthlyAmount = monthlyAmount;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
