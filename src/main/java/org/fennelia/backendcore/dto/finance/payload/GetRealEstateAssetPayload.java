/*
 * Names one real estate asset by Long id for a lookup; null until set.
 */
package org.fennelia.backendcore.dto.finance.payload;

public class GetRealEstateAssetPayload {

    private Long assetId;

    public GetRealEstateAssetPayload() {}

    public Long getAssetId() { return assetId; }
    public void setAssetId(Long assetId) { this.assetId = assetId; }
}
