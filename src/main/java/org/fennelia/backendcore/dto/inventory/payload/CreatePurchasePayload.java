/*
 * Carries a new purchase: an Integer supplier id, an Integer wallet id, a capital-expenditure
 * flag, an amount, a date and notes. Each field starts null and has a plain getter and setter. No
 * checks link the amount to the wallet.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Payload for CREATE_PURCHASE event
 * Record a purchase from a supplier paid from a wallet
 */
public class CreatePurchasePayload implements Serializable {

    private Integer supplierId;
    private Integer walletId;
    /**
     * A Boolean wrapper has three states: true, false and null when unset. Because the getter is
     * getIsCapitalExpenditure, the JavaBeans property name is isCapitalExpenditure.
     */
    private Boolean isCapitalExpenditure;
    /**
     * The amount is an exact BigDecimal. This payload has no currency field.
     */
    private BigDecimal amount;
    private LocalDate purchaseDate;
    private String notes;

    public Integer getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(Integer supplierId) {
        this.supplierId = supplierId;
    }

    public Integer getWalletId() {
        return walletId;
    }

    public void setWalletId(Integer walletId) {
        this.walletId = walletId;
    }

    public Boolean getIsCapitalExpenditure() {
        return isCapitalExpenditure;
    }

    public void setIsCapitalExpenditure(Boolean isCapitalExpenditure) {
        this.isCapitalExpenditure = isCapitalExpenditure;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public LocalDate getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(LocalDate purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
