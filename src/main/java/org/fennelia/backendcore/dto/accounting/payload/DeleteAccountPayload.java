/*
 * Carries only the id of the account to delete, null until setAccountId runs.
 */
package org.fennelia.backendcore.dto.accounting.payload;

public class DeleteAccountPayload {

    private Long accountId;

    public DeleteAccountPayload() {}

    public Long getAccountId() { return accountId; }
    public void setAccountId(Long accountId) { this.accountId = accountId; }
}
