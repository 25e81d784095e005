/*
 * Holds one partial edit of a warehouse: its id, name, code, address and two flags, reached
 * through one-line accessors with no checks.
 */
package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Null fields keep the stored values.
 */
public class UpdateWarehousePayload implements Serializable {

    private Long warehouseId;
    private String name;
    private String code;
    private String address;
    /**
     * Both flags are boxed Booleans with three states: null when omitted, otherwise an explicit
     * true or false.
     */
    private Boolean isDefault;
    private Boolean isActive;

    public Long getWarehouseId() { return warehouseId; }
    public void setWarehouseId(Long v) { this.warehouseId = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getCode() { return code; }
    public void setCode(String v) { this.code = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
    public Boolean getIsDefault() { return isDefault; }
    public void setIsDefault(Boolean v) { this.isDefault = v; }
    public Boolean getIsActive() { return isActive; }
    public void setIsActive(Boolean v) { this.isActive = v; }
}
