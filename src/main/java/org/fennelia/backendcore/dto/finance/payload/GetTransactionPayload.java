/*
 * Names one transaction by its Long id for a single lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetTransactionPayload {

    private Long transactionId;

    public GetTransactionPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }
}
