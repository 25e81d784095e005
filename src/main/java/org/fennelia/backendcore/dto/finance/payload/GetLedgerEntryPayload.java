/*
 * Names one ledger entry by its Long id for a single lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetLedgerEntryPayload {

    private Long ledgerEntryId;

    public GetLedgerEntryPayload() {}

    public Long getLedgerEntryId() { return ledgerEntryId; }
    public void setLedgerEntryId(Long ledgerEntryId) { this.ledgerEntryId = ledgerEntryId; }
}
