package org.fennelia.backendcore.dto.campaigns.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Reuses the shared paging query, so paging rules come from that parent, and adds an optional
 * status filter.
 */
public class GetCampaignListPayload extends PageQueryPayload {
    private String status;

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
