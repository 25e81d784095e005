/*
 * Holds the inputs for paying one employee for one month from the company wallet given by
 * companyWalletId: base salary, allowances, deductions and tax as exact decimals. Unlike
 * CreatePayrollPayload, it carries no net pay, status or pay date.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Payload for PROCESS_PAYROLL event
 * Pay an employee's month from a company wallet
 */
public class ProcessPayrollPayload implements Serializable {

    private Integer employeeId;
    private Integer companyWalletId;
    /**
     * payMonth is free text with no format check here.
     */
    private String payMonth;
    /**
     * Each of the four amounts may be null. A sum such as 2000 + 300 - 100 - 200 = 2000, built
     * with BigDecimal add and subtract, throws NullPointerException when any operand is null.
     */
    private BigDecimal baseSalary;
    private BigDecimal allowances;
    private BigDecimal deductions;
    private BigDecimal tax;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getCompanyWalletId() {
        return companyWalletId;
    }

    public void setCompanyWalletId(Integer companyWalletId) {
        this.companyWalletId = companyWalletId;
    }

    public String getPayMonth() {
        return payMonth;
    }

    public void setPayMonth(String payMonth) {
        this.payMonth = payMonth;
    }

    public BigDecimal getBaseSalary() {
        return baseSalary;
    }

    public void setBaseSalary(BigDecimal baseSalary) {
        this.baseSalary = baseSalary;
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
}
