/*
 * Names one cc transaction by its Long id for a single-record lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetCcTransactionPayload {

    private Long transactionId;

    public GetCcTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }
}
