/*
 * Carries an employee update keyed by an Integer id, with contact, organisational, pay and status
 * fields. Each field is a nullable reference type and starts null. There are no defaults, no
 * validation and no derived values, so a consumer must tell an unset field from a set one by null
 * alone.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Payload for UPDATE_EMPLOYEE event
 * Update an employee; null fields stay as stored
 */
public class UpdateEmployeePayload implements Serializable {

    private Integer employeeId;
    private String phone;
    private String department;
    private String jobTitle;
    /**
     * The salary is a BigDecimal, so an amount such as 4250.50 keeps its exact decimal digits. No
     * currency travels with it in this payload.
     */
    private BigDecimal salary;
    /**
     * The manager is a plain String rather than an id, so it is not tied to any employee record
     * here.
     */
    private String manager;
    private String location;
    /**
     * Status is free text. No set of allowed values is enforced by this class.
     */
    private String status;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public BigDecimal getSalary() {
        return salary;
    }

    public void setSalary(BigDecimal salary) {
        this.salary = salary;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
