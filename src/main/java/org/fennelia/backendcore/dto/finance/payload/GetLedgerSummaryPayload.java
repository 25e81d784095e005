/*
 * Paging request for a ledger summary, scoped by an Integer wallet id that is null when unset;
 * page defaults to 0 and size to 20.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetLedgerSummaryPayload {

    private Integer walletId;
    private int page;
    private int size = 20;

    public GetLedgerSummaryPayload() {}

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
