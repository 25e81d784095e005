package org.fennelia.backendcore.dto.hrm.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_PAYROLL event
 * Soft delete a payroll record
 */
public class SoftDeletePayrollPayload implements Serializable {

    /**
     * Target of the soft delete; stays null if the body omits it, because this class does no
     * validation.
     */
    private Long payrollId;

    public Long getPayrollId() {
        return payrollId;
    }

    public void setPayrollId(Long payrollId) {
        this.payrollId = payrollId;
    }
}
