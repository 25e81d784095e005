/*
 * Pairs a transaction id with a new status string. The status is free text, so any value,
 * including null or empty, passes through unchanged.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class UpdateTransactionStatusPayload {

    private Long transactionId;
    private String status;

    public UpdateTransactionStatusPayload() {}

    public Long getTransactionId() { return transactionId; }
    public void setTransactionId(Long transactionId) { this.transactionId = transactionId; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
