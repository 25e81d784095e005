package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for GET_ASSET event
 * Get one physical asset by id
 */
public class GetPhysicalAssetPayload implements Serializable {

    /**
     * Integer asset id, the same type the asset soft-delete payloads use.
     */
    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
