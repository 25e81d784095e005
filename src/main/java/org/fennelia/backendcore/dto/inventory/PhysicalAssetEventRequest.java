/*
 * Carries a physical-asset webhook body as ten nullable payload slots: five for assets (create,
 * fetch one, list, update, soft delete) and five for asset allocations with the same actions. A
 * reader selects the slot named by the event and ignores the others. The class does no validation:
 * it never checks that the filled slot matches the event or that only one slot is filled, so a
 * body with zero or several objects reaches the caller as is. Because the class is Serializable,
 * any non-null payload it holds must itself be serializable for Java serialization to succeed.
 */
package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.CreateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreatePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetAllocationListPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetPhysicalAssetListPayload;
import org.fennelia.backendcore.dto.inventory.payload.GetPhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeletePhysicalAssetPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateAssetAllocationPayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdatePhysicalAssetPayload;

/**
 * Main DTO for Physical Asset webhook events
 * Contains ten optional nested event payloads (one will be populated based on
 * X-Event)
 */
@Schema(description = "Physical Asset webhook body. Send exactly one nested object matching the X-Event header.")
public class PhysicalAssetEventRequest implements Serializable {

    /**
     * Request for CREATE_ASSET event
     */
    @Schema(description = "Payload for CREATE_ASSET event")
    private CreatePhysicalAssetPayload createPhysicalAsset;

    /**
     * Request for GET_ASSET event
     */
    @Schema(description = "Payload for GET_ASSET event")
    private GetPhysicalAssetPayload getPhysicalAsset;

    /**
     * Request for GET_ASSET_LIST event
     */
    @Schema(description = "Payload for GET_ASSET_LIST event")
    private GetPhysicalAssetListPayload getPhysicalAssetList;

    /**
     * Request for UPDATE_ASSET event
     */
    @Schema(description = "Payload for UPDATE_ASSET event")
    private UpdatePhysicalAssetPayload updatePhysicalAsset;

    /**
     * Request for SOFT_DELETE_ASSET event
     */
    @Schema(description = "Payload for SOFT_DELETE_ASSET event")
    private SoftDeletePhysicalAssetPayload softDeletePhysicalAsset;

    /**
     * Request for CREATE_ASSET_ALLOCATION event
     */
    @Schema(description = "Payload for CREATE_ASSET_ALLOCATION event")
    private CreateAssetAllocationPayload createAssetAllocation;

    /**
     * Request for GET_ALLOCATION event
     */
    @Schema(description = "Payload for GET_ALLOCATION event")
    private GetAllocationPayload getAllocation;

    /**
     * Request for GET_ALLOCATION_LIST event
     */
    @Schema(description = "Payload for GET_ALLOCATION_LIST event")
    private GetAllocationListPayload getAllocationList;

    /**
     * Request for UPDATE_ALLOCATION event
     */
    @Schema(description = "Payload for UPDATE_ALLOCATION event")
    private UpdateAssetAllocationPayload updateAssetAllocation;

    /**
     * Request for SOFT_DELETE_ALLOCATION event
     */
    @Schema(description = "Payload for SOFT_DELETE_ALLOCATION event")
    private SoftDeleteAllocationPayload softDeleteAllocation;

    // Getters and Setters

    public CreatePhysicalAssetPayload getCreatePhysicalAsset() {
        // Returns null when the body carried no createPhysicalAsset object, which is how a reader
        // tells that this event was not sent.
        return createPhysicalAsset;
    }

    public void setCreatePhysicalAsset(CreatePhysicalAssetPayload createPhysicalAsset) {
        // Replaces only this slot; the other nine keep whatever they held, so setting a second
        // slot leaves two filled.
        this.createPhysicalAsset = createPhysicalAsset;
    }

    public GetPhysicalAssetPayload getGetPhysicalAsset() {
        // The doubled prefix comes from bean naming on a field called getPhysicalAsset, so the
        // exposed property is getPhysicalAsset; the same pattern applies to getAllocation and
        // getAllocationList below.
        return getPhysicalAsset;
    }

    public void setGetPhysicalAsset(GetPhysicalAssetPayload getPhysicalAsset) {
        this.getPhysicalAsset = getPhysicalAsset;
    }

    public GetPhysicalAssetListPayload getGetPhysicalAssetList() {
        // Holds the list query for assets, separate from the single fetch above; a body can set
        // both and neither blocks the other.
        return getPhysicalAssetList;
    }

    public void setGetPhysicalAssetList(GetPhysicalAssetListPayload getPhysicalAssetList) {
        this.getPhysicalAssetList = getPhysicalAssetList;
    }

    public UpdatePhysicalAssetPayload getUpdatePhysicalAsset() {
        return updatePhysicalAsset;
    }

    public void setUpdatePhysicalAsset(UpdatePhysicalAssetPayload updatePhysicalAsset) {
        this.updatePhysicalAsset = updatePhysicalAsset;
    }

    public SoftDeletePhysicalAssetPayload getSoftDeletePhysicalAsset() {
        return softDeletePhysicalAsset;
    }

    public void setSoftDeletePhysicalAsset(SoftDeletePhysicalAssetPayload softDeletePhysicalAsset) {
        this.softDeletePhysicalAsset = softDeletePhysicalAsset;
    }

    public CreateAssetAllocationPayload getCreateAssetAllocation() {
        // Allocation slots start here and mirror the five asset slots, each null until its setter
        // is called.
        return createAssetAllocation;
    }

    public void setCreateAssetAllocation(CreateAssetAllocationPayload createAssetAllocation) {
        this.createAssetAllocation = createAssetAllocation;
    }

    public GetAllocationPayload getGetAllocation() {
        return getAllocation;
    }

    public void setGetAllocation(GetAllocationPayload getAllocation) {
        this.getAllocation = getAllocation;
    }

    public GetAllocationListPayload getGetAllocationList() {
        // Accessor getGetAllocationList maps to property getAllocationList under bean naming, so
        // renaming the field alone would break the pairing with this getter and its setter.
        return getAllocationList;
    }

    public void setGetAllocationList(GetAllocationListPayload getAllocationList) {
        this.getAllocationList = getAllocationList;
    }

    public UpdateAssetAllocationPayload getUpdateAssetAllocation() {
        return updateAssetAllocation;
    }

    public void setUpdateAssetAllocation(UpdateAssetAllocationPayload updateAssetAllocation) {
        this.updateAssetAllocation = updateAssetAllocation;
    }

    public SoftDeleteAllocationPayload getSoftDeleteAllocation() {
        return softDeleteAllocation;
    }

    public void setSoftDeleteAllocation(SoftDeleteAllocationPayload softDeleteAllocation) {
        // Like the rest, this setter does a plain assignment with no copying or checking of the
        // payload passed in.
        this.softDeleteAllocation = softDeleteAllocation;
    }
}
