package org.fennelia.backendcore.dto.inventory.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

/**
 * Payload for GET_ALLOCATION_LIST event
 * Query allocations with pagination, optionally of one asset
 */
public class GetAllocationListPayload extends PageQueryPayload {

    /**
     * Null leaves the list unfiltered; setting it narrows the query to one asset.
     */
    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
