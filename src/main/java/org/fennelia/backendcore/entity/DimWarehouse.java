/*
 * Stores a stock location under a required tenant with optional business and website links, a
 * name, a code and flags, and holds no logic beyond accessors.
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
 * A stock location of a tenant, optionally tied to a business and a website; one can be the default.
 */
@Entity
@Getter
@Setter
public class DimWarehouse {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * Optional site link; a null site_id leaves the warehouse unattached to any website.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    private String name;
    private String code;
    private String address;
    /**
     * New instances start non-default and active, and nothing in this class limits how many rows
     * are marked default.
     */
    private Boolean isDefault = false;
    private Boolean isActive = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
