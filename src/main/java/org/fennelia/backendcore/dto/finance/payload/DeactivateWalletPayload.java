/*
 * Holds the one wallet id a deactivation request names; null until setWalletId fills it.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class DeactivateWalletPayload {

    private Integer walletId;

    public DeactivateWalletPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }
}
