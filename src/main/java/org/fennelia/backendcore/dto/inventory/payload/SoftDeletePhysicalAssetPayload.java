package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_ASSET event
 * Soft delete a physical asset
 */
public class SoftDeletePhysicalAssetPayload implements Serializable {

    /**
     * Same field name as the digital asset payload, so only the class picks the asset kind.
     */
    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
