/*
 * Read-only view of one HR event record: the constructor takes every value at once and the class
 * offers only getters. Every field is final and holds an immutable JDK type (Long, String,
 * Integer, BigDecimal, LocalDate or Instant), so an instance cannot change after construction.
 */
package org.fennelia.backendcore.dto.hrm;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

public class HrEventDto {

    private final Long id;
    /**
     * Set from the same constructor argument as id. For id 42, both getId and getHrEventId return
     * 42, and any output that reads both getters shows the number twice.
     */
    private final Long hrEventId;
    private final String eventType;
    /**
     * employeeId is an Integer while id is a Long, so converting between them needs an explicit
     * step.
     */
    private final Integer employeeId;
    private final String employeeName;
    private final BigDecimal amount;
    private final String currency;
    private final String purpose;
    private final Integer installments;
    private final BigDecimal monthlyAmt;
    private final LocalDate startDate;
    private final String status;
    private final String notes;
    private final Instant createdAt;

    /**
     * The thirteen parameters are positional and several share a type. Swapping amount and
     * monthlyAmt, or currency and purpose, still compiles and silently stores the wrong values. No
     * argument is checked, so nulls are stored as given.
     */
    public HrEventDto(Long id, String eventType, Integer employeeId, String employeeName,
                      BigDecimal amount, String currency, String purpose, Integer installments,
                      BigDecimal monthlyAmt, LocalDate startDate, String status, String notes,
                      Instant createdAt) {
        this.id = id;
        this.hrEventId = id;  // alias — identical value, separate field
        this.eventType = eventType;
        this.employeeId = employeeId;
        this.employeeName = employeeName;
        this.amount = amount;
        this.currency = currency;
        this.purpose = purpose;
        this.installments = installments;
        this.monthlyAmt = monthlyAmt;
        this.startDate = startDate;
        this.status = status;
        this.notes = notes;
        this.createdAt = createdAt;
    }

    public Long getId() { return id; }
    public Long getHrEventId() { return hrEventId; }
    public String getEventType() { return eventType; }
    public Integer getEmployeeId() { return employeeId; }
    public String getEmployeeName() { return employeeName; }
    public BigDecimal getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public String getPurpose() { return purpose; }
    public Integer getInstallments() { return installments; }
    public BigDecimal getMonthlyAmt() { return monthlyAmt; }
    public LocalDate getStartDate() { return startDate; }
    public String getStatus() { return status; }
    public String getNotes() { return notes; }
    public Instant getCreatedAt() { return createdAt; }
}
