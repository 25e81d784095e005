/*
 * Holds a flat snapshot of one client company together with the id and name of the business it
 * belongs to. All twelve values enter through the single constructor in one fixed positional
 * order, and each getter returns its field unchanged; nothing in the class writes a field after
 * construction.
 */
package org.fennelia.backendcore.dto.crm;

import java.time.Instant;

/**
 * Read-only view of a client company with its business. Values are set once in the constructor
 * and there are no setters.
 */
public class ClientDto {
    private Integer id;
    private String companyName;
    private String industry;
    private String email;
    private String phone;
    private String country;
    private String status;
    private String website;
    private String notes;
    private Integer businessId;
    private String businessName;
    private Instant createdAt;

    /**
     * Arguments are positional and nine of them are Strings, so swapping two, for example email
     * and phone, still compiles and silently stores each value in the other's field; callers must
     * follow the declared order exactly.
     */
    public ClientDto(Integer id, String companyName, String industry, String email, String phone, String country,
                     String status, String website, String notes, Integer businessId, String businessName,
                     Instant createdAt) {
        this.id = id;
        this.companyName = companyName;
        this.industry = industry;
        this.email = email;
        this.phone = phone;
        this.country = country;
        this.status = status;
        this.website = website;
        this.notes = notes;
        this.businessId = businessId;
        this.businessName = businessName;
        this.createdAt = createdAt;
    }

    public Integer getId() { return id; }
    public String getCompanyName() { return companyName; }
    public String getIndustry() { return industry; }
    public String getEmail() { return email; }
    public String getPhone() { return phone; }
    public String getCountry() { return country; }
    public String getStatus() { return status; }
    public String getWebsite() { return website; }
    public String getNotes() { return notes; }
    public Integer getBusinessId() { return businessId; }
    public String getBusinessName() { return businessName; }
    public Instant getCreatedAt() { return createdAt; }
}
