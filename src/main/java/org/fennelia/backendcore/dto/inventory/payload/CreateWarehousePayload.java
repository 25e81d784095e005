package org.fennelia.backendcore.dto.inventory.payload;

import java.io.Serializable;

/**
 * Request body for creating a warehouse; the service requires the name. A site ties the warehouse to
 * that web store's stock.
 */
public class CreateWarehousePayload implements Serializable {

    private String name;
    private String code;
    private String address;
    /**
     * Boxed Boolean, so an omitted flag arrives as null, which differs from false.
     */
    private Boolean isDefault;
    /**
     * BusinessId is Integer while siteId is Long; the two id types are not interchangeable.
     */
    private Integer businessId;
    private Long siteId;

    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getCode() { return code; }
    public void setCode(String v) { this.code = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
    public Boolean getIsDefault() { return isDefault; }
    public void setIsDefault(Boolean v) { this.isDefault = v; }
    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer v) { this.businessId = v; }
    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
}
