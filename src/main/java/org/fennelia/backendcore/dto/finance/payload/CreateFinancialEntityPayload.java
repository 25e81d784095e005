/*
 * Describes a new financial entity or account: its display name and type, the holder, the account
 * number, the bank or issuer, the currency and the status. All fields are plain values that this
 * class does not check.
 */
package org.fennelia.backendcore.dto.finance.payload;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

public class CreateFinancialEntityPayload {

    private String entityName;
    /**
     * Unlike status, the type is limited to the constants of FinancialEntityType instead of free
     * text.
     */
    private FinancialEntityType entityType;
    private String accountHolderName;
    private String accountNumber;
    private String bankOrIssuerName;
    private String currency;
    /**
     * status is a free string, and this class enforces no set of allowed values.
     */
    private String status;

    public CreateFinancialEntityPayload() {}

    public String getEntityName() { return entityName; }
    public void setEntityName(String entityName) { this.entityName = entityName; }

    public FinancialEntityType getEntityType() { return entityType; }
    public void setEntityType(FinancialEntityType entityType) { this.entityType = entityType; }

    public String getAccountHolderName() { return accountHolderName; }
    public void setAccountHolderName(String accountHolderName) { this.accountHolderName = accountHolderName; }

    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }

    public String getBankOrIssuerName() { return bankOrIssuerName; }
    public void setBankOrIssuerName(String bankOrIssuerName) { this.bankOrIssuerName = bankOrIssuerName; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
