/*
 * Names a ledger entry by Long id and carries a new BigDecimal amount and an Integer subcategory
 * id. Both change fields stay null when unset, and the amount keeps whatever scale it arrives
 * with, unchecked.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class UpdateLedgerEntryPayload {

    private Long ledgerEntryId;
    private BigDecimal amount;
    private Integer subcategoryId;

    public UpdateLedgerEntryPayload() {}

    public Long getLedgerEntryId() { return ledgerEntryId; }
    public void setLedgerEntryId(Long ledgerEntryId) { this.ledgerEntryId = ledgerEntryId; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public Integer getSubcategoryId() { return subcategoryId; }
    public void setSubcategoryId(Integer subcategoryId) { this.subcategoryId = subcategoryId; }
}
