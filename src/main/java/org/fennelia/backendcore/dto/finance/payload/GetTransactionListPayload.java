/*
 * Filter and paging input for transactions: type and status strings, a single walletId, and
 * separate fromWalletId and toWalletId ids. Each filter is an object type that stays null when
 * unset, so a consumer can tell an absent filter from a given one; page starts at 0 and size at
 * 20.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetTransactionListPayload {

    private String type;
    private String status;
    private Integer walletId;
    private Integer fromWalletId;
    private Integer toWalletId;
    private int page;
    private int size = 20;

    public GetTransactionListPayload() {}

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public Integer getWalletId() { return walletId; }
    public void setWalletId(Integer walletId) { this.walletId = walletId; }

    public Integer getFromWalletId() { return fromWalletId; }
    public void setFromWalletId(Integer fromWalletId) { this.fromWalletId = fromWalletId; }

    public Integer getToWalletId() { return toWalletId; }
    public void setToWalletId(Integer toWalletId) { this.toWalletId = toWalletId; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
