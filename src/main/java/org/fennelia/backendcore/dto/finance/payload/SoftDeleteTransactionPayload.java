/*
 * Names one transaction to soft delete by Long id, apart from the statement-transaction delete
 * type.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteTransactionPayload {

    private Long transactionId;

    public SoftDeleteTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }
}
