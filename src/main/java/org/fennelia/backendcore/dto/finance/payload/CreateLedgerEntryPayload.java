/*
 * Carries a ledger entry addressed by wallet id, with a subcategory, an entry type, an amount and
 * an optional link to another record through referenceEntity and referenceId.
 * RecordLedgerEntryCommand holds the same entry with the wallet already resolved to an entity, and
 * it has no subcategory field.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;

public class CreateLedgerEntryPayload {

    private Integer walletId;
    private Integer subcategoryId;
    private String entryType;
    private BigDecimal amount;
    private String referenceEntity;
    /**
     * referenceId is a Long while walletId and subcategoryId are Integer, so referenced records
     * can use a wider id range.
     */
    private Long referenceId;

    public CreateLedgerEntryPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }

    public Integer getSubcategoryId() { return subcategoryId; }
    public void setSubcategoryId(Integer subcategoryId) { this.subcategoryId = subcategoryId; }

    public String getEntryType() { return entryType; }
    public void setEntryType(String entryType) { this.entryType = entryType; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public String getReferenceEntity() { return referenceEntity; }
    public void setReferenceEntity(String referenceEntity) { this.referenceEntity = referenceEntity; }

    public Long getReferenceId() { return referenceId; }
    public void setReferenceId(Long referenceId) { this.referenceId = referenceId; }
}
