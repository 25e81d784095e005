/*
 * Holds an update to one wallet, chosen by the Integer walletId, with its name, currency, type,
 * bank details and notes. Every field is a nullable String or Integer and is set only through its
 * setter.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class UpdateWalletPayload {

    private Integer walletId;
    private String walletName;
    private String currency;
    private String type;
    private String bankName;
    /**
     * accountNo is a String, so leading zeros and separators are kept as they arrive, which a
     * numeric type would lose.
     */
    private String accountNo;
    private String notes;

    public UpdateWalletPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }

    public String getWalletName() { return walletName; }
    public void setWalletName(String walletName) { this.walletName = walletName; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getBankName() { return bankName; }
    public void setBankName(String bankName) { this.bankName = bankName; }

    public String getAccountNo() { return accountNo; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
}
