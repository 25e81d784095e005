/*
 * Names one statement transaction to soft delete by Long id; the bank and cc variants extend it.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteStatementTransactionPayload {

    private Long transactionId;

    public SoftDeleteStatementTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }
}
