package org.fennelia.backendcore.dto.campaigns.payload;

import java.io.Serializable;

/**
 * Carries only the campaign id to soft delete; null if it was not sent.
 */
public class SoftDeleteCampaignPayload implements Serializable {
    /**
     * Same Long type as in GetCampaignPayload, so one campaign id fits both.
     */
    private Long campaignId;

    public Long getCampaignId() {
        return this.campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }
}
