package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_DIGITAL_ASSET event
 * Soft delete a digital asset
 */
public class SoftDeleteDigitalAssetPayload implements Serializable {

    /**
     * Digital and physical asset payloads share the name assetId and type Integer.
     */
    private Integer assetId;

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }
}
