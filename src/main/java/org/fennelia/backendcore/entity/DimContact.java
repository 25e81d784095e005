/*
 * Maps CRM contacts that must belong to a tenant and may reference a client company, both fetched
 * lazily.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * A person known to a tenant's CRM, optionally working for a client company.
 */
@Entity
@Getter
@Setter
public class DimContact {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Optional company link, so a contact can exist with no company; nothing here checks that the
     * company's tenant matches this contact's tenant.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "company_id")
    private DimCompany company;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    /**
     * A plain string column, not an association to the Role entity.
     */
    private String role;
    private String linkedinUrl;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
