package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for GET_STOCK_LEVELS event
 * Stock levels of one warehouse or of one inventory item
 */
public class GetStockLevelsPayload implements Serializable {

    private Long warehouseId;
    private Long inventoryItemId;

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
}
