/*
 * Holds one payroll record for an employee and a month: the salary parts, tax, a net pay figure,
 * currency, status and pay date. Each field is set through its own setter, and no field is
 * computed from another.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_PAYROLL event
 * Create a payroll record
 */
public class CreatePayrollPayload implements Serializable {

    private Integer employeeId;
    private String employeeName;
    /**
     * month is plain text; no year-month format is enforced here.
     */
    private String month;
    private BigDecimal basicSalary;
    private BigDecimal allowances;
    private BigDecimal deductions;
    private BigDecimal tax;
    /**
     * netPay is stored as given and is not derived here. With basicSalary 1000, allowances 200,
     * deductions 50 and tax 150, a net of 1000 appears only if the caller sets it.
     */
    private BigDecimal netPay;
    private String currency;
    private String status;
    /**
     * payDate may be null, like every field here, and nothing ties it to month.
     */
    private LocalDate payDate;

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

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public BigDecimal getBasicSalary() {
        return basicSalary;
    }

    public void setBasicSalary(BigDecimal basicSalary) {
        this.basicSalary = basicSalary;
    }

    public BigDecimal getAllowances() {
        return allowances;
    }

    public void setAllowances(BigDecimal allowances) {
        this.allowances = allowances;
    }

    public BigDecimal getDeductions() {
        return deductions;
    }

    public void setDeductions(BigDecimal deductions) {
        this.deductions = deductions;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getNetPay() {
        return netPay;
    }

    public void setNetPay(BigDecimal netPay) {
        this.netPay = netPay;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDate getPayDate() {
        return payDate;
    }

    public void setPayDate(LocalDate payDate) {
        this.payDate = payDate;
    }
}
