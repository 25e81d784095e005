/*
 * Names one commission by its Long id for a single-record lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetCommissionPayload {

    private Long commissionId;

    public GetCommissionPayload() {}

    public Long getCommissionId() { return commissionId; }
    public void setCommissionId(Long commissionId) { this.commissionId = commissionId; }
}
