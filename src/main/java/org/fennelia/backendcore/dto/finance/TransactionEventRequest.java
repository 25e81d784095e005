/*
 * Carries a transaction event body as three optional variants: create, status update and soft
 * delete. Each variant has its own payload type and starts null, so the variant that arrived is
 * the one whose getter returns a non-null value. No check in this class rejects a body with
 * several variants set, or with none.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateTransactionStatusPayload;

@Schema(description = "Transaction webhook body. Send exactly one nested object matching the X-Event header.")
public class TransactionEventRequest implements Serializable {

    /**
     * The create variant holds the full CreateTransactionPayload, including both wallet ids and
     * the Instant transaction date.
     */
    private CreateTransactionPayload createTransaction;
    private UpdateTransactionStatusPayload updateTransactionStatus;
    private SoftDeleteTransactionPayload softDeleteTransaction;

    public CreateTransactionPayload getCreateTransaction() { return createTransaction; }
    public void setCreateTransaction(CreateTransactionPayload createTransaction) { this.createTransaction = createTransaction; }

    public UpdateTransactionStatusPayload getUpdateTransactionStatus() { return updateTransactionStatus; }
    public void setUpdateTransactionStatus(UpdateTransactionStatusPayload updateTransactionStatus) { this.updateTransactionStatus = updateTransactionStatus; }

    public SoftDeleteTransactionPayload getSoftDeleteTransaction() { return softDeleteTransaction; }
    public void setSoftDeleteTransaction(SoftDeleteTransactionPayload softDeleteTransaction) { this.softDeleteTransaction = softDeleteTransaction; }
}
