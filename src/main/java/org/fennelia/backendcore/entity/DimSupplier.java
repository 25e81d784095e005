/*
 * Stores a vendor's name, category and tax identifier under a required tenant, with audit fields
 * and a deletion flag exposed through Lombok accessors.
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
 * A supplier (vendor) of a tenant; wallets can belong to one.
 */
@Entity
@Getter
@Setter
public class DimSupplier {
    /**
     * Integer identity key assigned by the database; it stays null on a new instance until the
     * insert runs.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String vendorName;
    private String category;
    private String taxId;
    private Boolean isDeleted = false;
    /**
     * This class sets none of the audit fields itself.
     */
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
