/*
 * Holds one attendance record as plain nullable fields, carrying both employeeId and employeeName.
 * It implements Serializable without a serialVersionUID, so the JVM computes one from the class
 * shape. Adding or removing a field changes that value, and copies serialized before the change no
 * longer deserialize.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_ATTENDANCE event
 * Record one day's attendance of an employee
 */
public class CreateAttendancePayload implements Serializable {

    private Integer employeeId;
    private String employeeName;
    /**
     * date holds the day only. checkIn and checkOut are Strings, not time types, so their format
     * is whatever the sender used.
     */
    private LocalDate date;
    private String status;
    /**
     * hours is stored separately; it is not computed here from checkIn and checkOut.
     */
    private BigDecimal hours;
    private String checkIn;
    private String checkOut;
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

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getHours() {
        return hours;
    }

    public void setHours(BigDecimal hours) {
        this.hours = hours;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public void setCheckIn(String checkIn) {
        this.checkIn = checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public void setCheckOut(String checkOut) {
        this.checkOut = checkOut;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
