/*
 * Wraps one payroll webhook body with optional create, update and soft-delete slots, each null
 * unless set. It follows the same one-slot-per-event pattern as the other event request classes in
 * this package.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.CreatePayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeletePayrollPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdatePayrollPayload;

@Schema(description = "Payroll webhook body. Send exactly one nested object matching the X-Event header.")
public class PayrollEventRequest implements Serializable {

    /**
     * Setting more than one slot is not rejected here. An empty body yields an object whose three
     * getters all return null.
     */
    @Schema(description = "Payload for CREATE_PAYROLL event")
    private CreatePayrollPayload createPayroll;

    @Schema(description = "Payload for UPDATE_PAYROLL event")
    private UpdatePayrollPayload updatePayroll;

    @Schema(description = "Payload for SOFT_DELETE_PAYROLL event")
    private SoftDeletePayrollPayload softDeletePayroll;

    public CreatePayrollPayload getCreatePayroll() { return createPayroll; }
    public void setCreatePayroll(CreatePayrollPayload createPayroll) { this.createPayroll = createPayroll; }

    public UpdatePayrollPayload getUpdatePayroll() { return updatePayroll; }
    public void setUpdatePayroll(UpdatePayrollPayload updatePayroll) { this.updatePayroll = updatePayroll; }

    public SoftDeletePayrollPayload getSoftDeletePayroll() { return softDeletePayroll; }
    public void setSoftDeletePayroll(SoftDeletePayrollPayload softDeletePayroll) { this.softDeletePayroll = softDeletePayroll; }
}
