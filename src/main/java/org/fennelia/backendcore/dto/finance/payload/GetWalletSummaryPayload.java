/*
 * Carries the Integer wallet id a summary is requested for; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetWalletSummaryPayload {

    private Integer walletId;

    public GetWalletSummaryPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }
}
