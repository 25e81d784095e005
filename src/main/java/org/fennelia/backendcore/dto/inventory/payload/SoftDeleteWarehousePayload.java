package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_WAREHOUSE event
 * Soft delete a warehouse
 */
public class SoftDeleteWarehousePayload implements Serializable {

    private Long warehouseId;

    public Long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(Long warehouseId) {
        this.warehouseId = warehouseId;
    }
}
