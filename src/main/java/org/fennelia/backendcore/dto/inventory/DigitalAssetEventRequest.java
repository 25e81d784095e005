/*
 * Holds the body of a digital-asset webhook as three nullable slots, one each for create, update
 * and soft delete; a reader uses whichever slot is non-null and ignores the rest. The class only
 * stores what it is given: nothing here checks that exactly one slot is set, so a body with none
 * or several passes through unchanged.
 */
package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.CreateDigitalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteDigitalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateDigitalAssetPayload;

/**
 * Main DTO for Digital Asset webhook events
 * Contains three optional nested event payloads (one will be populated based on
 * X-Event)
 */
@Schema(description = "Digital asset webhook body. Send exactly one nested object matching the X-Event header.")
public class DigitalAssetEventRequest implements Serializable {

    /**
     * Null unless the body included this object; the same holds for the two slots below.
     */
    private CreateDigitalAssetPayload createDigitalAsset;

    private UpdateDigitalAssetPayload updateDigitalAsset;

    private SoftDeleteDigitalAssetPayload softDeleteDigitalAsset;

    // Getters and Setters

    public CreateDigitalAssetPayload getCreateDigitalAsset() {
        return createDigitalAsset;
    }

    public void setCreateDigitalAsset(CreateDigitalAssetPayload createDigitalAsset) {
        this.createDigitalAsset = createDigitalAsset;
    }

    public UpdateDigitalAssetPayload getUpdateDigitalAsset() {
        return updateDigitalAsset;
    }

    public void setUpdateDigitalAsset(UpdateDigitalAssetPayload updateDigitalAsset) {
        this.updateDigitalAsset = updateDigitalAsset;
    }

    public SoftDeleteDigitalAssetPayload getSoftDeleteDigitalAsset() {
        return softDeleteDigitalAsset;
    }

    public void setSoftDeleteDigitalAsset(SoftDeleteDigitalAssetPayload softDeleteDigitalAsset) {
        // Each setter replaces only its own slot and never clears the others.
        this.softDeleteDigitalAsset = softDeleteDigitalAsset;
    }
}
