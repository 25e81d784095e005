/*
 * Holds the values for a new account: code, name and type as strings, plus a parent id. All four
 * start null and are filled by setters after the empty constructor. Because parentAccountId is a
 * boxed Long, a parent that is never sent stays null rather than becoming zero.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class CreateAccountPayload {

    private String accountCode;
    private String accountName;
    private String accountType;
    private Long parentAccountId;

    public CreateAccountPayload() {}

    public String getAccountCode() { return accountCode; }
    public void setAccountCode(String accountCode) { this.accountCode = accountCode; }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType; }

    public Long getParentAccountId() { return parentAccountId; }
    public void setParentAccountId(Long parentAccountId) { this.parentAccountId = parentAccountId; }
}
