/*
 * Paging request for standardized categories, optionally narrowed by an appliesTo string that
 * stays null when unset; page defaults to 0 and size to 20.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetStandardizedCategoryListPayload {

    private String appliesTo;
    private int page;
    private int size = 20;

    public GetStandardizedCategoryListPayload() {}

    public String getAppliesTo() { return appliesTo; }
    public void setAppliesTo(String appliesTo) { this.appliesTo = appliesTo; }

    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
}
