/*
 * Gathers everything needed to onboard one employee in a single object: personal details,
 * department and designation ids, contract terms and pay, contract dates, allowances as JSON text,
 * and optional user-account data. createUserAccount is a nullable Boolean, with passwordHash,
 * passwordSalt and roleId beside it. This class does not tie those fields to the flag or validate
 * any field.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for ONBOARD_EMPLOYEE event
 * Onboard an employee with contract and, optionally, a user account
 */
public class OnboardEmployeePayload implements Serializable {

    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private Integer departmentId;
    private Integer designationId;
    /**
     * contractType, like the other text fields, is free text; no fixed set of values is enforced
     * here.
     */
    private String contractType;
    /**
     * salary is an exact BigDecimal, paired with currency as a separate String. The class does not
     * check that currency is set when salary is.
     */
    private BigDecimal salary;
    private String currency;
    /**
     * joinDate and contractStart are separate dates, so they can differ. Nothing here requires
     * contractStart to be on or after joinDate, or contractEnd to be after contractStart.
     */
    private LocalDate joinDate;
    private String manager;
    private String location;
    private LocalDate contractStart;
    private LocalDate contractEnd;
    /**
     * allowancesJson is raw text, as in CreateContractPayload, and is not parsed here.
     */
    private String allowancesJson;
    /**
     * A Boolean wrapper has three states: true, false, or null when never set. Unboxing it
     * directly throws NullPointerException on null.
     */
    private Boolean createUserAccount;
    /**
     * The hash and salt arrive as already-produced Strings; this class performs no hashing itself.
     */
    private String passwordHash;
    private String passwordSalt;
    private Integer roleId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getDesignationId() {
        return designationId;
    }

    public void setDesignationId(Integer designationId) {
        this.designationId = designationId;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public BigDecimal getSalary() {
        return salary;
    }

    public void setSalary(BigDecimal salary) {
        this.salary = salary;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getJoinDate() {
        return joinDate;
    }

    public void setJoinDate(LocalDate joinDate) {
        this.joinDate = joinDate;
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

    public LocalDate getContractStart() {
        return contractStart;
    }

    public void setContractStart(LocalDate contractStart) {
        this.contractStart = contractStart;
    }

    public LocalDate getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(LocalDate contractEnd) {
        this.contractEnd = contractEnd;
    }

    public String getAllowancesJson() {
        return allowancesJson;
    }

    public void setAllowancesJson(String allowancesJson) {
        this.allowancesJson = allowancesJson;
    }

    public Boolean getCreateUserAccount() {
        return createUserAccount;
    }

    public void setCreateUserAccount(Boolean createUserAccount) {
        this.createUserAccount = createUserAccount;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getPasswordSalt() {
        return passwordSalt;
    }

    public void setPasswordSalt(String passwordSalt) {
        this.passwordSalt = passwordSalt;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
