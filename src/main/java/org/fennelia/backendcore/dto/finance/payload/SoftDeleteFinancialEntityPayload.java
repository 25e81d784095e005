/*
 * Names one financial entity to soft delete by its Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteFinancialEntityPayload {

    private Long entityId;

    public SoftDeleteFinancialEntityPayload() {}

    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
}
