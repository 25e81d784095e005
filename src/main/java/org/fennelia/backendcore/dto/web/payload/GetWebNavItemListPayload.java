/*
 * Adds a site filter and a location string to the shared paging query for listing navigation
 * items; neither is constrained.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebNavItemListPayload extends PageQueryPayload {

    private Long siteId;
    private String location;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public String getLocation() { return location; }
    public void setLocation(String v) { this.location = v; }
}
