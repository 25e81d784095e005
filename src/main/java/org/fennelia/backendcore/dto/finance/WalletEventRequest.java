/*
 * Carries a wallet event body as four optional variants: create, update, transfer and deactivate.
 * Each variant is a separate payload type that stays null unless set, so a reader picks the event
 * by testing which getter returns non-null. The class keeps the variants apart but does not check
 * how many are filled.
 */
package org.fennelia.backendcore.dto.finance;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.finance.payload.CreateWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.DeactivateWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.TransferWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateWalletPayload;

@Schema(description = "Wallet webhook body. Send exactly one nested object matching the X-Event header.")
public class WalletEventRequest implements Serializable {

    /**
     * The create variant's fields, such as owner ids, bank details and currency, are those of
     * CreateWalletPayload.
     */
    private CreateWalletPayload createWallet;
    private UpdateWalletPayload updateWallet;
    private TransferWalletPayload transferWallet;
    private DeactivateWalletPayload deactivateWallet;

    public CreateWalletPayload getCreateWallet() { return createWallet; }
    public void setCreateWallet(CreateWalletPayload createWallet) { this.createWallet = createWallet; }

    public UpdateWalletPayload getUpdateWallet() { return updateWallet; }
    public void setUpdateWallet(UpdateWalletPayload updateWallet) { this.updateWallet = updateWallet; }

    public TransferWalletPayload getTransferWallet() { return transferWallet; }
    public void setTransferWallet(TransferWalletPayload transferWallet) { this.transferWallet = transferWallet; }

    public DeactivateWalletPayload getDeactivateWallet() { return deactivateWallet; }
    public void setDeactivateWallet(DeactivateWalletPayload deactivateWallet) { this.deactivateWallet = deactivateWallet; }
}
