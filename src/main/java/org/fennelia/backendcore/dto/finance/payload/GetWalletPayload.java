/*
 * Names one wallet by its Integer id for a single lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetWalletPayload {

    private Integer walletId;

    public GetWalletPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }
}
