/*
 * Carries an HR event update keyed by a Long id. It combines event type, employee, money,
 * instalment, text, date and status fields. Every field is a nullable reference type with a plain
 * getter and setter. The class computes nothing and checks nothing, so any link between the
 * amounts has to be kept by whoever fills it.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for UPDATE_HR_EVENT event
 * Update an HR event; null fields stay as stored
 */
public class UpdateHrEventPayload implements Serializable {

    /**
     * The event key is a Long while employeeId is an Integer, so the two ids are of different
     * types.
     */
    private Long hrEventId;
    private String eventType;
    private Integer employeeId;
    /**
     * Amount, installments and monthlyAmt are stored independently. Setting an amount of 1200 with
     * 12 installments does not set monthlyAmt to 100; the caller must supply it.
     */
    private BigDecimal amount;
    /**
     * Currency is free text with no format check here.
     */
    private String currency;
    private Integer installments;
    private BigDecimal monthlyAmt;
    private String purpose;
    private String notes;
    private LocalDate startDate;
    /**
     * Status and eventType are unconstrained strings. No allowed set of values is enforced in this
     * class.
     */
    private String status;

    public Long getHrEventId() {
        return hrEventId;
    }

    public void setHrEventId(Long hrEventId) {
        this.hrEventId = hrEventId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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

    public BigDecimal getMonthlyAmt() {
        return monthlyAmt;
    }

    public void setMonthlyAmt(BigDecimal monthlyAmt) {
        this.monthlyAmt = monthlyAmt;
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
}
