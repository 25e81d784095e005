/*
 * Names one transaction by Long id for a single-record lookup; the id is null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetBankTransactionPayload {

    private Long transactionId;

    public GetBankTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }
}
