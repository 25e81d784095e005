/*
 * Records one property holding for a required tenant, with dates, an amount and free-text details,
 * all as plain accessor-backed fields with no derived values or checks.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import jakarta.persistence.Column;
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
 * A real estate parcel held by a tenant, with its acquisition, tax and sale details.
 */
@Entity
@Getter
@Setter
public class DimRealEstateAsset {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Lazy, mandatory tenant link: the tenant's own fields load only when first accessed inside an
     * open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String parcelNumber;
    private String address;
    private String state;
    private String status;
    private String listedOwner;
    private String acquisitionType;
    private LocalDate acquisitionDate;
    private LocalDate taxDueDate;
    private LocalDate sellingDate;
    /**
     * BigDecimal equals also compares scale, so 10.0 and 10.00 are unequal there; use compareTo
     * when comparing amounts.
     */
    private BigDecimal amount;
    private String itemNumber;
    private String paymentReceivedFrom;
    /**
     * Stored as TEXT, so it is not capped by the default string column length.
     */
    @Column(columnDefinition = "TEXT")
    private String fileLink;
    @Column(columnDefinition = "TEXT")
    private String remarks;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
