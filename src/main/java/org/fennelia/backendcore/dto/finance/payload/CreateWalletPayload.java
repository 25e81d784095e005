/*
 * Carries a new wallet: its name, the owner kind with client, employee or vendor ids, the
 * currency, the type, bank details and notes. Every field is optional at this level, and nothing
 * is checked.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class CreateWalletPayload {

    private String walletName;
    /**
     * ownerType is a free string beside three separate owner ids. Nothing here ties the id that
     * must be set to the owner type, or stops several ids from being set.
     */
    private String ownerType;
    private Integer clientId;
    private Integer employeeId;
    private Integer vendorId;
    private String currency;
    private String type;
    private String bankName;
    /**
     * accountNo is a string, so leading zeros and separators are kept as sent.
     */
    private String accountNo;
    private String notes;

    public CreateWalletPayload() {}

    public String getWalletName() { return walletName; }
    public void setWalletName(String walletName) { this.walletName = walletName; }

    public String getOwnerType() { return ownerType; }
    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }

    public Integer getClientId() { return clientId; }
    public void setClientId(Integer clientId) { this.clientId = clientId; }

    public Integer getEmployeeId() { return employeeId; }
    public void setEmployeeId(Integer employeeId) { this.employeeId = employeeId; }

    public Integer getVendorId() { return vendorId; }
    public void setVendorId(Integer vendorId) { this.vendorId = vendorId; }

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
