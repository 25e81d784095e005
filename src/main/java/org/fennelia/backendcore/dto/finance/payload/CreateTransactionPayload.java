/*
 * Carries a money movement between wallets: the source and target wallet ids, amount and currency,
 * an optional link to another record, a free reference, the type, description, category and
 * subcategory, notes and the moment it happened. Nothing in this class validates or derives any
 * field.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.time.Instant;

public class CreateTransactionPayload {

    /**
     * Both wallet ids are nullable Integers; this class does not require either to be set, nor the
     * two to differ.
     */
    private Integer fromWalletId;
    private Integer toWalletId;
    private BigDecimal amount;
    private String currency;
    /**
     * referenceEntity together with referenceId links to another record, while reference is a
     * separate free string; the pair matches the one in CreateLedgerEntryPayload.
     */
    private String referenceEntity;
    private Long referenceId;
    private String reference;
    private String type;
    private String description;
    /**
     * Both categoryId and subcategoryId are sent, and nothing here checks that the subcategory
     * belongs to the category.
     */
    private Integer categoryId;
    private Integer subcategoryId;
    private String notes;
    /**
     * An Instant is a point on the UTC timeline, so the calendar day it falls on depends on the
     * zone it is viewed in.
     */
    private Instant transactionDate;

    public CreateTransactionPayload() {}

    public Integer getFromWalletId() { return fromWalletId; }
    public void setFromWalletId(Integer fromWalletId) { this.fromWalletId = fromWalletId; }

    public Integer getToWalletId() { return toWalletId; }
    public void setToWalletId(Integer toWalletId) { this.toWalletId = toWalletId; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getReferenceEntity() { return referenceEntity; }
    public void setReferenceEntity(String referenceEntity) { this.referenceEntity = referenceEntity; }

    public Long getReferenceId() { return referenceId; }
    public void setReferenceId(Long referenceId) { this.referenceId = referenceId; }

    public String getReference() { return reference; }
    public void setReference(String reference) { this.reference = reference; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public Integer getCategoryId() { return categoryId; }
    public void setCategoryId(Integer categoryId) { this.categoryId = categoryId; }

    public Integer getSubcategoryId() { return subcategoryId; }
    public void setSubcategoryId(Integer subcategoryId) { this.subcategoryId = subcategoryId; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public Instant getTransactionDate() { return transactionDate; }
    public void setTransactionDate(Instant transactionDate) { this.transactionDate = transactionDate; }
}
