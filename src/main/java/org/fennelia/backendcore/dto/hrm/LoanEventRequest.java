/*
 * Wraps one loan webhook body with optional create, update and soft-delete slots, each null until
 * set. Only the class-level schema text documents them.
 */
package org.fennelia.backendcore.dto.hrm;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.hrm.payload.CreateLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.SoftDeleteLoanPayload;
import org.fennelia.backendcore.dto.hrm.payload.UpdateLoanPayload;

@Schema(description = "Loan webhook body. Send exactly one nested object matching the X-Event header.")
public class LoanEventRequest implements Serializable {
    /**
     * The class holds no link between the slots and does not check the X-Event header. Choosing
     * the matching non-null slot falls to the code that reads it.
     */
    private CreateLoanPayload createLoan;
    private UpdateLoanPayload updateLoan;
    private SoftDeleteLoanPayload softDeleteLoan;

    public CreateLoanPayload getCreateLoan() { return createLoan; }
    public void setCreateLoan(CreateLoanPayload createLoan) { this.createLoan = createLoan; }
    public UpdateLoanPayload getUpdateLoan() { return updateLoan; }
    public void setUpdateLoan(UpdateLoanPayload updateLoan) { this.updateLoan = updateLoan; }
    public SoftDeleteLoanPayload getSoftDeleteLoan() { return softDeleteLoan; }
    public void setSoftDeleteLoan(SoftDeleteLoanPayload softDeleteLoan) { this.softDeleteLoan = softDeleteLoan; }
}
