/*
 * Filter and paging input for real estate assets: state and status are plain strings, null when
 * unset, with no format check. page starts at 0 and size at 20, both stored as given.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetRealEstateAssetListPayload {

    private String state;
    private String status;
    private int page;
    private int size = 20;

    public GetRealEstateAssetListPayload() {}

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
