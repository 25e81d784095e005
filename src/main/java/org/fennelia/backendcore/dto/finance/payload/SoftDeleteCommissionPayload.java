/*
 * Names one commission to soft delete by a Long id, like the other commission payloads.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteCommissionPayload {

    private Long commissionId;

    public SoftDeleteCommissionPayload() {}

    public Long getCommissionId() { return commissionId; }
    public void setCommissionId(Long commissionId) { this.commissionId = commissionId; }
}
