/*
 * Pairs an employee with a user account and a role through three Integer ids. Each may be null,
 * and the class holds no other state and checks nothing.
 */
package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for LINK_EMPLOYEE_TO_USER event
 * Link an employee to a user account
 */
public class LinkEmployeeToUserPayload implements Serializable {

    private Integer employeeId;
    private Integer userId;
    private Integer roleId;

    public Integer getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Integer employeeId) {
        this.employeeId = employeeId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
