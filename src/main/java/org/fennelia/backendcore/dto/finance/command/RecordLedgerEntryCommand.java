package org.fennelia.backendcore.dto.finance.command;

import java.math.BigDecimal;

import org.fennelia.backendcore.entity.DimWallet;

/**
 * A ledger entry to record against a wallet; the entry's tenant is the wallet's.
 */
public record RecordLedgerEntryCommand(
        DimWallet wallet,
        String entryType,
        BigDecimal amount,
        String referenceEntity,
        Long referenceId
) {
}
