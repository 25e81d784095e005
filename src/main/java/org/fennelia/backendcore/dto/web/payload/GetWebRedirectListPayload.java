/*
 * Adds a nullable siteId filter to the shared paging query for listing redirects.
 */
package org.fennelia.backendcore.dto.web.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetWebRedirectListPayload extends PageQueryPayload {

    private Long siteId;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
}
