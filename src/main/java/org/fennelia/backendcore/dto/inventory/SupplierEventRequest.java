package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.CreateSupplierPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteSupplierPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateSupplierPayload;

/**
 * Main DTO for Supplier webhook events
 * Contains three optional nested event payloads (one will be populated based on X-Event)
 */
@Schema(description = "Supplier webhook body. Send exactly one nested object matching the X-Event header.")
public class SupplierEventRequest implements Serializable {

    /**
     * Request for CREATE_SUPPLIER event
     */
    private CreateSupplierPayload createSupplier;

    /**
     * Request for UPDATE_SUPPLIER event
     */
    private UpdateSupplierPayload updateSupplier;

    /**
     * Request for SOFT_DELETE_SUPPLIER event
     */
    private SoftDeleteSupplierPayload softDeleteSupplier;

    // Getters and Setters

    public CreateSupplierPayload getCreateSupplier() {
        // One supplier payload per request, chosen by X-Event; the other two fields stay null.
        return createSupplier;
    }

    public void setCreateSupplier(CreateSupplierPayload createSupplier) {
        this.createSupplier = createSupplier;
    }

    public UpdateSupplierPayload getUpdateSupplier() {
        return updateSupplier;
    }

    public void setUpdateSupplier(UpdateSupplierPayload updateSupplier) {
        this.updateSupplier = updateSupplier;
    }

    public SoftDeleteSupplierPayload getSoftDeleteSupplier() {
        return softDeleteSupplier;
    }

    public void setSoftDeleteSupplier(SoftDeleteSupplierPayload softDeleteSupplier) {
        this.softDeleteSupplier = softDeleteSupplier;
    }
}
