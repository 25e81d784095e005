package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

/**
 * Holds only the campaign id; null if the body omits it.
 */
public class GetCampaignPayload implements Serializable {
    /**
     * Long, while user and business ids in these payloads are Integer.
     */
    private Long campaignId;

    public Long getCampaignId() {
        return this.campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }
}
