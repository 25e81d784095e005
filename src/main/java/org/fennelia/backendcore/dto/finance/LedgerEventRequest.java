/*
 * Carries a ledger-entry event body as three optional variants, create, update and soft delete,
 * each held in its own payload type. Every field starts null and stays null unless its setter is
 * called. Whoever reads the body therefore finds out which event arrived by testing which getter
 * returns a non-null value. Nothing in this class stops two variants, or none, from being set.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateLedgerEntryPayload;

@Schema(description = "Ledger entry webhook body. Send exactly one nested object matching the X-Event header.")
public class LedgerEventRequest implements Serializable {

    private CreateLedgerEntryPayload createLedgerEntry;
    private UpdateLedgerEntryPayload updateLedgerEntry;
    private SoftDeleteLedgerEntryPayload softDeleteLedgerEntry;

    public CreateLedgerEntryPayload getCreateLedgerEntry() { return createLedgerEntry; }
    public void setCreateLedgerEntry(CreateLedgerEntryPayload createLedgerEntry) { this.createLedgerEntry = createLedgerEntry; }

    public UpdateLedgerEntryPayload getUpdateLedgerEntry() { return updateLedgerEntry; }
    public void setUpdateLedgerEntry(UpdateLedgerEntryPayload updateLedgerEntry) { this.updateLedgerEntry = updateLedgerEntry; }

    public SoftDeleteLedgerEntryPayload getSoftDeleteLedgerEntry() { return softDeleteLedgerEntry; }
    public void setSoftDeleteLedgerEntry(SoftDeleteLedgerEntryPayload softDeleteLedgerEntry) { this.softDeleteLedgerEntry = softDeleteLedgerEntry; }
}
