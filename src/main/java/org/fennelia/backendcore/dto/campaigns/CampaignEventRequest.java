/*
 * Request body for campaign webhook events, with five optional nested payloads for create, get,
 * list, update and soft delete. A caller reads the one matching the X-Event header through its
 * getter, and the rest stay null. Nothing here checks that exactly one is present.
 */
package org.fennelia.backendcore.dto.campaigns;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.campaigns.payload.CreateCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.GetCampaignListPayload;
import org.fennelia.backendcore.dto.campaigns.payload.GetCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.SoftDeleteCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.UpdateCampaignPayload;

@Schema(description = "Campaign webhook body. Send exactly one nested object matching the X-Event header.")
public class CampaignEventRequest implements Serializable {
    @Schema(description = "Payload for CREATE_CAMPAIGN event")
    private CreateCampaignPayload createCampaign;
    @Schema(description = "Payload for GET_CAMPAIGN event")
    private GetCampaignPayload getCampaign;
    /**
     * The list payload extends the shared PageQueryPayload, so its paging fields come from there;
     * it adds only an optional status filter.
     */
    @Schema(description = "Payload for GET_CAMPAIGN_LIST event")
    private GetCampaignListPayload getCampaignList;
    @Schema(description = "Payload for UPDATE_CAMPAIGN event")
    private UpdateCampaignPayload updateCampaign;
    @Schema(description = "Payload for SOFT_DELETE_CAMPAIGN event")
    private SoftDeleteCampaignPayload softDeleteCampaign;

    public CreateCampaignPayload getCreateCampaign() {
        return this.createCampaign;
    }

    public void setCreateCampaign(CreateCampaignPayload createCampaign) {
        this.createCampaign = createCampaign;
    }

    /**
     * The doubled prefix comes from adding the getter prefix to the field name getCampaign, so the
     * bean-style property name this yields is getCampaign.
     */
    public GetCampaignPayload getGetCampaign() {
        return this.getCampaign;
    }

    public void setGetCampaign(GetCampaignPayload getCampaign) {
        this.getCampaign = getCampaign;
    }

    /**
     * Returns null unless the body carried a getCampaignList object.
     */
    public GetCampaignListPayload getGetCampaignList() {
        return this.getCampaignList;
    }

    public void setGetCampaignList(GetCampaignListPayload getCampaignList) {
        this.getCampaignList = getCampaignList;
    }

    public UpdateCampaignPayload getUpdateCampaign() {
        return this.updateCampaign;
    }

    public void setUpdateCampaign(UpdateCampaignPayload updateCampaign) {
        this.updateCampaign = updateCampaign;
    }

    public SoftDeleteCampaignPayload getSoftDeleteCampaign() {
        return this.softDeleteCampaign;
    }

    public void setSoftDeleteCampaign(SoftDeleteCampaignPayload softDeleteCampaign) {
        this.softDeleteCampaign = softDeleteCampaign;
    }
}
