/*
 * Targets an existing account by accountId and carries name, parent and status. Code and type have
 * no field here, unlike the create payload, so this body cannot carry a change to them. Every
 * field starts null until its setter runs.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class UpdateAccountPayload {

    private Long accountId;
    private String accountName;
    private Long parentAccountId;
    private String status;

    public UpdateAccountPayload() {}

    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }

    public String getAccountName() { return accountName; }
    public void setAccountName(String accountName) { this.accountName = accountName; }

    public Long getParentAccountId() { return parentAccountId; }
    public void setParentAccountId(Long parentAccountId) { this.parentAccountId = parentAccountId; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
}
