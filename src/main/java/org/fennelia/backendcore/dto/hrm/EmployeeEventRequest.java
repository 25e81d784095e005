/*
 * Wraps one employee webhook body with eight optional slots, one per event: onboard, get, get
 * list, update, terminate, link to user, process payroll and soft delete. It is a plain bean with
 * a getter and setter per slot and no declared constructor, so Java supplies the implicit
 * no-argument one. No check ties the filled slot to the X-Event header or limits how many slots
 * are filled; the code reading it chooses the slot.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.GetEmployeeListPayload;
import org.fennelia.backendcore.dto.hrm.payload.GetEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.LinkEmployeeToUserPayload;
import org.fennelia.backendcore.dto.hrm.payload.OnboardEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.ProcessPayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.TerminateEmployeePayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateEmployeePayload;

@Schema(description = "Employee webhook body. Send exactly one nested object matching the X-Event header.")
public class EmployeeEventRequest implements Serializable {

    @Schema(description = "Payload for ONBOARD_EMPLOYEE event")
    private OnboardEmployeePayload onboardEmployee;

    @Schema(description = "Payload for GET_EMPLOYEE event")
    private GetEmployeePayload getEmployee;

    @Schema(description = "Payload for GET_EMPLOYEE_LIST event")
    private GetEmployeeListPayload getEmployeeList;

    @Schema(description = "Payload for UPDATE_EMPLOYEE event")
    private UpdateEmployeePayload updateEmployee;

    /**
     * TERMINATE_EMPLOYEE and SOFT_DELETE_EMPLOYEE use separate slots and separate payload types,
     * so filling one leaves the other null.
     */
    @Schema(description = "Payload for TERMINATE_EMPLOYEE event")
    private TerminateEmployeePayload terminateEmployee;

    @Schema(description = "Payload for LINK_EMPLOYEE_TO_USER event")
    private LinkEmployeeToUserPayload linkEmployeeToUser;

    /**
     * PROCESS_PAYROLL travels in this employee body, apart from the create, update and soft-delete
     * slots of PayrollEventRequest.
     */
    @Schema(description = "Payload for PROCESS_PAYROLL event")
    private ProcessPayrollPayload processPayroll;

    @Schema(description = "Payload for SOFT_DELETE_EMPLOYEE event")
    private SoftDeleteEmployeePayload softDeleteEmployee;

    public OnboardEmployeePayload getOnboardEmployee() {
        return onboardEmployee;
    }

    public void setOnboardEmployee(OnboardEmployeePayload onboardEmployee) {
        this.onboardEmployee = onboardEmployee;
    }

    /**
     * getGetEmployee and getGetEmployeeList follow the JavaBeans rule of "get" plus the
     * capitalised field name. Their bean properties are therefore getEmployee and getEmployeeList,
     * and renaming these accessors would change those property names.
     */
    public GetEmployeePayload getGetEmployee() {
        return getEmployee;
    }

    public void setGetEmployee(GetEmployeePayload getEmployee) {
        this.getEmployee = getEmployee;
    }

    public GetEmployeeListPayload getGetEmployeeList() {
        return getEmployeeList;
    }

    public void setGetEmployeeList(GetEmployeeListPayload getEmployeeList) {
        this.getEmployeeList = getEmployeeList;
    }

    public UpdateEmployeePayload getUpdateEmployee() {
        return updateEmployee;
    }

    public void setUpdateEmployee(UpdateEmployeePayload updateEmployee) {
        this.updateEmployee = updateEmployee;
    }

    public TerminateEmployeePayload getTerminateEmployee() {
        return terminateEmployee;
    }

    public void setTerminateEmployee(TerminateEmployeePayload terminateEmployee) {
        this.terminateEmployee = terminateEmployee;
    }

    public LinkEmployeeToUserPayload getLinkEmployeeToUser() {
        return linkEmployeeToUser;
    }

    public void setLinkEmployeeToUser(LinkEmployeeToUserPayload linkEmployeeToUser) {
        this.linkEmployeeToUser = linkEmployeeToUser;
    }

    public ProcessPayrollPayload getProcessPayroll() {
        return processPayroll;
    }

    public void setProcessPayroll(ProcessPayrollPayload processPayroll) {
        this.processPayroll = processPayroll;
    }

    public SoftDeleteEmployeePayload getSoftDeleteEmployee() {
        return softDeleteEmployee;
    }

    public void setSoftDeleteEmployee(SoftDeleteEmployeePayload softDeleteEmployee) {
        this.softDeleteEmployee = softDeleteEmployee;
    }
}
