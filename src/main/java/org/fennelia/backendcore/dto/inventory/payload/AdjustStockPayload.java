/*
 * Carries one stock adjustment: a Long warehouse id, a Long inventory item id, a movement type
 * string, an Integer delta and notes. Accessors are one-line getters and setters that only store
 * and return values.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * A signed stock change of one item in one warehouse, recorded as a movement of the given type.
 */
public class AdjustStockPayload implements Serializable {

    private Long warehouseId;
    private Long inventoryItemId;
    /**
     * The movement type is free text; no set of values is enforced here.
     */
    private String movementType;
    /**
     * A negative value such as -3 lowers stock and +10 raises it. Nothing here rejects zero or
     * null, or checks the sign against the movement type.
     */
    private Integer quantityDelta;
    private String notes;

    public Long getWarehouseId() { return warehouseId; }
    public void setWarehouseId(Long v) { this.warehouseId = v; }
    public Long getInventoryItemId() { return inventoryItemId; }
    public void setInventoryItemId(Long v) { this.inventoryItemId = v; }
    public String getMovementType() { return movementType; }
    public void setMovementType(String v) { this.movementType = v; }
    public Integer getQuantityDelta() { return quantityDelta; }
    public void setQuantityDelta(Integer v) { this.quantityDelta = v; }
    public String getNotes() { return notes; }
    public void setNotes(String v) { this.notes = v; }
}
