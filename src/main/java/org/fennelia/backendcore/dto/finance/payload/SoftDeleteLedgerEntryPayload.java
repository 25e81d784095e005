/*
 * Names one ledger entry to soft delete by its Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteLedgerEntryPayload {

    private Long ledgerEntryId;

    public SoftDeleteLedgerEntryPayload() {}

    public Long getLedgerEntryId() { return ledgerEntryId; }
    public void setLedgerEntryId(Long ledgerEntryId) { this.ledgerEntryId = ledgerEntryId; }
}
