/*
 * Maps physical assets of a required, JSON-hidden tenant, with tag, category, status, purchase
 * date and cost, location and notes.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonIgnore;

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
 * A physical asset of a tenant (laptop, vehicle...), which can be allocated to employees.
 */
@Entity
@Getter
@Setter
public class DimPhysicalAsset {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Excluded from JSON, so serializing an asset neither loads the lazy tenant nor exposes it.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * No unique constraint is declared on the tag, so two assets can carry the same tag unless
     * callers check.
     */
    private String assetTag;
    private String name;
    private String category;
    private String status;
    private LocalDate purchaseDate;
    /**
     * No precision or scale declared, so provider defaults size this column.
     */
    private BigDecimal purchaseCost;
    private String location;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
