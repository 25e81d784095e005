/*
 * Carries only the Long id of the warehouse to soft delete. It stays null until set.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

public class SoftDeleteWarehousePayload implements Serializable {

    private Long warehouseId;

    public Long getWarehouseId() { return warehouseId; }
    public void setWarehouseId(Long v) { this.warehouseId = v; }
}
