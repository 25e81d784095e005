/*
 * Names one real estate asset to soft delete by Long id; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class SoftDeleteRealEstateAssetPayload {

    private Long assetId;

    public SoftDeleteRealEstateAssetPayload() {}

    public Long getAssetId() { return assetId; }
    public void setAssetId(Long assetId) { this.assetId = assetId; }
}
