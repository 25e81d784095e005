/*
 * Holds the JSON body for chart-of-accounts webhook events as three optional nested payloads, one
 * each for create, update and delete. The sender fills only the one matching the X-Event header,
 * and getter and setter pairs let the body be bound from JSON.
 */
package org.fennelia.backendcore.dto.accounting;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.accounting.payload.CreateAccountPayload;
import org.fennelia.backendcore.dto.accounting.payload.DeleteAccountPayload;
import org.fennelia.backendcore.dto.accounting.payload.UpdateAccountPayload;

@Schema(description = "Chart of Accounts webhook body. Send exactly one nested object matching the X-Event header.")
public class AccountEventRequest implements Serializable {

    /**
     * Each field binds from its same-named JSON key and stays null when that key is absent. A
     * reader can therefore tell which payload arrived by which getter returns non-null; this class
     * places no limit on how many are set.
     */
    private CreateAccountPayload createAccount;

    private UpdateAccountPayload updateAccount;

    private DeleteAccountPayload deleteAccount;

    public CreateAccountPayload getCreateAccount() {
        return createAccount;
    }

    public void setCreateAccount(CreateAccountPayload createAccount) {
        this.createAccount = createAccount;
    }

    public UpdateAccountPayload getUpdateAccount() {
        return updateAccount;
    }

    public void setUpdateAccount(UpdateAccountPayload updateAccount) {
        this.updateAccount = updateAccount;
    }

    public DeleteAccountPayload getDeleteAccount() {
        return deleteAccount;
    }

    public void setDeleteAccount(DeleteAccountPayload deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
}
