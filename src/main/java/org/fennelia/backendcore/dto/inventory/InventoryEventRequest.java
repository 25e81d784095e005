/*
 * Carries one inventory webhook body as six nullable payload slots: warehouse create, update and
 * soft delete, inventory item creation, stock level query and stock adjustment. Code reading it
 * picks the slot that matches the event and ignores the rest; the class itself checks neither that
 * match nor that only one slot is filled.
 */
package org.fennelia.backendcore.dto.inventory;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.inventory.payload.AdjustStockPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreateInventoryItemPayload;
import org.fennelia.backendcore.dto.inventory.payload.CreateWarehousePayload;
import org.fennelia.backendcore.dto.inventory.payload.GetStockLevelsPayload;
import org.fennelia.backendcore.dto.inventory.payload.SoftDeleteWarehousePayload;
import org.fennelia.backendcore.dto.inventory.payload.UpdateWarehousePayload;

/**
 * Main inventory webhook DTO.
 * One nested payload is expected, matching the X-Event header.
 */
@Schema(description = "Inventory webhook body. Send exactly one nested object matching the X-Event header.")
public class InventoryEventRequest implements Serializable {
    /**
     * Each slot stays null when the body omits it, so readers must null-check before use.
     */
    private CreateWarehousePayload createWarehouse;
    private UpdateWarehousePayload updateWarehouse;
    private SoftDeleteWarehousePayload softDeleteWarehouse;
    private CreateInventoryItemPayload createInventoryItem;
    /**
     * The accessor getGetStockLevels follows bean naming for this field, so the property it
     * exposes is getStockLevels; renaming one without the other breaks that pairing.
     */
    private GetStockLevelsPayload getStockLevels;
    private AdjustStockPayload adjustStock;

    public CreateWarehousePayload getCreateWarehouse() {
        return createWarehouse;
    }

    public void setCreateWarehouse(CreateWarehousePayload createWarehouse) {
        this.createWarehouse = createWarehouse;
    }

    public UpdateWarehousePayload getUpdateWarehouse() {
        return updateWarehouse;
    }

    public void setUpdateWarehouse(UpdateWarehousePayload updateWarehouse) {
        this.updateWarehouse = updateWarehouse;
    }

    public SoftDeleteWarehousePayload getSoftDeleteWarehouse() {
        return softDeleteWarehouse;
    }

    public void setSoftDeleteWarehouse(SoftDeleteWarehousePayload softDeleteWarehouse) {
        this.softDeleteWarehouse = softDeleteWarehouse;
    }

    public CreateInventoryItemPayload getCreateInventoryItem() {
        return createInventoryItem;
    }

    public void setCreateInventoryItem(CreateInventoryItemPayload createInventoryItem) {
        this.createInventoryItem = createInventoryItem;
    }

    public GetStockLevelsPayload getGetStockLevels() {
        return getStockLevels;
    }

    public void setGetStockLevels(GetStockLevelsPayload getStockLevels) {
        this.getStockLevels = getStockLevels;
    }

    public AdjustStockPayload getAdjustStock() {
        return adjustStock;
    }

    /**
     * As with every setter here, assigning one slot leaves the other five untouched.
     */
    public void setAdjustStock(AdjustStockPayload adjustStock) {
        this.adjustStock = adjustStock;
    }
}
