/*
 * Carries the values for changing one financial entity record: entityId picks the record and the
 * other eighteen fields hold its new details. It is a plain mutable holder with a public
 * no-argument constructor and a getter and setter pair per field, so it can be created empty and
 * filled field by field. It does no validation, trimming or defaulting, and nothing ties one field
 * to another.
 */
package org.fennelia.backendcore.dto.finance.payload;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

public class UpdateFinancialEntityPayload {

    /**
     * The only identifying field. It is a boxed Long, so it is null until set, and a caller must
     * check it before using it as a lookup key.
     */
    private Long entityId;

    /**
     * Every field starts as null and stays null unless its setter is called. A reader of this
     * object therefore cannot tell a value that was never supplied from one that was set to null.
     * Any code applying these values has to choose whether null means "leave unchanged" or
     * "clear".
     */
    private String entityName;
    /**
     * Typed as the FinancialEntityType enum, while status and currency are free-form strings whose
     * content is not checked here.
     */
    private FinancialEntityType entityType;
    private String accountHolderName;
    /**
     * Account, branch, phone and fax numbers are kept as String, so leading zeros and formatting
     * characters such as spaces or dashes survive unchanged.
     */
    private String accountNumber;
    private String bankOrIssuerName;
    private String bankContactNumber;
    private String bankAddress;
    private String bankFaxNumber;
    private String bankEmail;
    private String connectedPhoneNo;
    private String connectedEmail;
    private String givenAddress;
    private String bankRepresentative;
    private String bankBranch;
    private String bankBranchNumber;
    private String bankBranchAddress;
    /**
     * Stored as whatever text was given; no currency-code format is enforced.
     */
    private String currency;
    private String status;

    /**
     * Needed alongside the setters so the object can be built with no arguments and populated
     * afterwards.
     */
    public UpdateFinancialEntityPayload() {}

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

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

    public String getBankContactNumber() { return bankContactNumber; }
    public void setBankContactNumber(String bankContactNumber) { this.bankContactNumber = bankContactNumber; }

    public String getBankAddress() { return bankAddress; }
    public void setBankAddress(String bankAddress) { this.bankAddress = bankAddress; }

    public String getBankFaxNumber() { return bankFaxNumber; }
    public void setBankFaxNumber(String bankFaxNumber) { this.bankFaxNumber = bankFaxNumber; }

    public String getBankEmail() { return bankEmail; }
    public void setBankEmail(String bankEmail) { this.bankEmail = bankEmail; }

    public String getConnectedPhoneNo() { return connectedPhoneNo; }
    public void setConnectedPhoneNo(String connectedPhoneNo) { this.connectedPhoneNo = connectedPhoneNo; }

    public String getConnectedEmail() { return connectedEmail; }
    public void setConnectedEmail(String connectedEmail) { this.connectedEmail = connectedEmail; }

    public String getGivenAddress() { return givenAddress; }
    public void setGivenAddress(String givenAddress) { this.givenAddress = givenAddress; }

    public String getBankRepresentative() { return bankRepresentative; }
    public void setBankRepresentative(String bankRepresentative) { this.bankRepresentative = bankRepresentative; }

    public String getBankBranch() { return bankBranch; }
    public void setBankBranch(String bankBranch) { this.bankBranch = bankBranch; }

    public String getBankBranchNumber() { return bankBranchNumber; }
    public void setBankBranchNumber(String bankBranchNumber) { this.bankBranchNumber = bankBranchNumber; }

    public String getBankBranchAddress() { return bankBranchAddress; }
    public void setBankBranchAddress(String bankBranchAddress) { this.bankBranchAddress = bankBranchAddress; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
