/*
 * Read-only snapshot of a business record: identity and tenant, contact and tax details, status,
 * free-text notes, the list of active process names, a business type id and timestamps. The
 * constructor sets each value once, and getters are the only way to read them.
 */
package org.fennelia.backendcore.dto.business;

import java.time.Instant;
import java.util.List;

public class BusinessDto {
    private Integer id;
    private Integer tenantId;
    private String name;
    private String code;
    private String industry;
    private String country;
    private String email;
    private String phone;
    private String address;
    private String taxId;
    private String status;
    private String notes;
    private List<String> activeProcesses;
    /**
     * A Long, unlike the Integer id and tenantId above, matching the Long id in BusinessTypeDto.
     */
    private Long businessTypeId;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Takes sixteen positional arguments, many of them adjacent Strings, so swapping two such as
     * email and phone still compiles and silently stores values in the wrong fields; the
     * activeProcesses list is kept by reference, not copied.
     */
    public BusinessDto(Integer id, Integer tenantId, String name, String code, String industry, String country, String email, String phone, String address, String taxId, String status, String notes, List<String> activeProcesses, Long businessTypeId, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.tenantId = tenantId;
        this.name = name;
        this.code = code;
        this.industry = industry;
        this.country = country;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.taxId = taxId;
        this.status = status;
        this.notes = notes;
        this.activeProcesses = activeProcesses;
        this.businessTypeId = businessTypeId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Integer getId() {
        return this.id;
    }

    public Integer getTenantId() {
        return this.tenantId;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }

    public String getIndustry() {
        return this.industry;
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmail() {
        return this.email;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getAddress() {
        return this.address;
    }

    public String getTaxId() {
        return this.taxId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getNotes() {
        return this.notes;
    }

    public List<String> getActiveProcesses() {
        return this.activeProcesses;
    }

    public Long getBusinessTypeId() {
        return this.businessTypeId;
    }

    public Instant getCreatedAt() {
        return this.createdAt;
    }

    public Instant getUpdatedAt() {
        return this.updatedAt;
    }
}
