/*
 * Paging request for wallets, optionally narrowed by an ownerType string that is null when unset;
 * page defaults to 0 and size to 20.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetWalletListPayload {

    private String ownerType;
    private int page;
    private int size = 20;

    public GetWalletListPayload() {}

    public String getOwnerType() { return ownerType; }
    public void setOwnerType(String ownerType) { this.ownerType = ownerType; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
