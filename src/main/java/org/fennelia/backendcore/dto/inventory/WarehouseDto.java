/*
 * Read-only warehouse snapshot whose nine values are set once by the constructor and then only
 * read through getters.
 */
package org.fennelia.backendcore.dto.inventory;

import java.time.Instant;

/**
 * Response DTO for warehouse.
 */
public class WarehouseDto {

    private Long id;
    private String name;
    private String code;
    private String address;
    private Integer businessId;
    private Long siteId;
    /**
     * Boxed Booleans allow null, so readers must treat an unknown flag separately from false
     * rather than unboxing directly.
     */
    private Boolean isDefault;
    private Boolean isActive;
    /**
     * Instant is a UTC point in time with no zone attached; a null passed to the constructor is
     * stored unchanged.
     */
    private Instant createdAt;

    public WarehouseDto(Long id, String name, String code, String address,
                        Integer businessId, Long siteId, Boolean isDefault, Boolean isActive, Instant createdAt) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.address = address;
        this.businessId = businessId;
        this.siteId = siteId;
        this.isDefault = isDefault;
        this.isActive = isActive;
        this.createdAt = createdAt;
    }

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getCode() { return code; }
    public String getAddress() { return address; }
    public Integer getBusinessId() { return businessId; }
    public Long getSiteId() { return siteId; }
    /**
     * Bean naming on getIsDefault exposes the property as isDefault, matching the field name.
     */
    public Boolean getIsDefault() { return isDefault; }
    public Boolean getIsActive() { return isActive; }
    public Instant getCreatedAt() { return createdAt; }
}
