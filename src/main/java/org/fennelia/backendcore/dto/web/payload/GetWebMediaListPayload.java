/*
 * Adds a site filter and a search string to the shared paging query for listing media; both may be
 * null.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebMediaListPayload extends PageQueryPayload {

    private Long siteId;
    private String search;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getSearch() { return search; }
    public void setSearch(String v) { this.search = v; }
}
