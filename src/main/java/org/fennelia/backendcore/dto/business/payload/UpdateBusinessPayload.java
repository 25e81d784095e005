/*
 * Partial-update request bean: businessId picks the business and every other field is a candidate
 * new value, mirroring the create payload's attributes. Setters store arguments unchecked and
 * getters return the stored references, including the list.
 */
package org.fennelia.backendcore.dto.business.payload;

import java.io.Serializable;
import java.util.List;

/**
 * Fields of a business to change (UPDATE_BUSINESS); null fields stay as they are.
 */
public class UpdateBusinessPayload implements Serializable {
    /**
     * The only field that selects rather than changes; null leaves the request with no target.
     */
    private Integer businessId;
    /**
     * Under the null-means-keep rule no field can be cleared to null through this bean; an empty
     * string is a value, not a skip.
     */
    private String name;
    private String code;
    private String industry;
    private String country;
    private String email;
    private String phone;
    private String address;
    private String taxId;
    private String notes;
    /**
     * An empty list is not null, so by the class rule it counts as a change rather than a keep.
     */
    private List<String> activeProcesses;
    private Long businessTypeId;

    public Integer getBusinessId() { return businessId; }
    public void setBusinessId(Integer businessId) { this.businessId = businessId; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }

    public String getIndustry() { return industry; }
    public void setIndustry(String industry) { this.industry = industry; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getTaxId() { return taxId; }
    public void setTaxId(String taxId) { this.taxId = taxId; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }

    public List<String> getActiveProcesses() { return activeProcesses; }
    public void setActiveProcesses(List<String> activeProcesses) { this.activeProcesses = activeProcesses; }

    public Long getBusinessTypeId() { return businessTypeId; }
    public void setBusinessTypeId(Long businessTypeId) { this.businessTypeId = businessTypeId; }
}
