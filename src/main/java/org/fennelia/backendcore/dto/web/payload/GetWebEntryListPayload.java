/*
 * Extends the shared paging query with filters for listing entries (site, collection, status and a
 * search string) plus sort settings.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebEntryListPayload extends PageQueryPayload {

    private Long siteId;
    private Long collectionId;
    /**
     * status is a free string, so any value binds without error, including one that matches no
     * entry.
     */
    private String status;
    private String search;
    /**
     * sortBy and sortDir are unchecked strings.
     */
    private String sortBy;
    private String sortDir;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public Long getCollectionId() { return collectionId; }
    public void setCollectionId(Long v) { this.collectionId = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { this.status = v; }
    public String getSearch() { return search; }
    public void setSearch(String v) { this.search = v; }
    public String getSortBy() { return sortBy; }
    public void setSortBy(String v) { this.sortBy = v; }
    public String getSortDir() { return sortDir; }
    public void setSortDir(String v) { this.sortDir = v; }
}
