package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for ADJUST_STOCK event
 * Move stock of an inventory item in a warehouse by a signed quantity
 */
public class AdjustStockPayload implements Serializable {

    private Long warehouseId;
    private Long inventoryItemId;
    private String movementType;
    private Integer quantityDelta;
    private String notes;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }

    public Long getInventoryItemId() {
        return inventoryItemId;
    }

    public void setInventoryItemId(Long inventoryItemId) {
        this.inventoryItemId = inventoryItemId;
    }

    public String getMovementType() {
        return movementType;
    }

    public void setMovementType(String movementType) {
        this.movementType = movementType;
    }

    public Integer getQuantityDelta() {
        return quantityDelta;
    }

    public void setQuantityDelta(Integer quantityDelta) {
        this.quantityDelta = quantityDelta;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
