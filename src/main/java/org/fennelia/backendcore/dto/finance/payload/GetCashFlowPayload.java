/*
 * Carries the Integer wallet id scoping a cash-flow request; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetCashFlowPayload {

    private Integer walletId;

    public GetCashFlowPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }
}
