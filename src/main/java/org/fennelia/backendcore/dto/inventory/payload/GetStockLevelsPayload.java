/*
 * Holds a Long warehouse id and a Long inventory item id for a stock-level lookup. Both start
 * null, and nothing in this class enforces that one is set.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * One of the two ids is required.
 */
public class GetStockLevelsPayload implements Serializable {

    private Long warehouseId;
    private Long inventoryItemId;

    public Long getWarehouseId() { return warehouseId; }
    public void setWarehouseId(Long v) { this.warehouseId = v; }
    public Long getInventoryItemId() { return inventoryItemId; }
    public void setInventoryItemId(Long v) { this.inventoryItemId = v; }
}
