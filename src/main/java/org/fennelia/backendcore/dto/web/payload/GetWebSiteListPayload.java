/*
 * Extends the shared paging query with a business filter, a search string and sort settings for
 * listing sites.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebSiteListPayload extends PageQueryPayload {

    /**
     * The business id is an Integer, while the site ids in the sibling payloads are Long; it may
     * be null.
     */
    private Integer businessId;
    private String search;
    private String sortBy;
    private String sortDir;

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public String getSearch() { return search; }
    public void setSearch(String v) { this.search = v; }
    public String getSortBy() { return sortBy; }
    public void setSortBy(String v) { this.sortBy = v; }
    public String getSortDir() { return sortDir; }
    public void setSortDir(String v) { this.sortDir = v; }
}
