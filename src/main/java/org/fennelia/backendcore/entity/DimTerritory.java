/*
 * Tracks a territory's location, agent name, target and actual revenue, and account count for a
 * required tenant; every value is stored as given, and none is computed here.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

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
 * A sales territory of a tenant, with its assigned agent and revenue target.
 */
@Entity
@Getter
@Setter
public class DimTerritory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Hidden from Jackson output, so serializing a territory never triggers loading the lazy
     * tenant.
     */
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String name;
    private String region;
    private String country;
    /**
     * A plain string, not a link to DimSalesAgent, so renaming an agent does not change it.
     */
    private String assignedAgent;
    /**
     * Target and actual are independent BigDecimals that nothing here derives from each other;
     * compare them with compareTo, since equals would treat 750.0 and 750.00 as different.
     */
    private BigDecimal targetRevenue;
    private BigDecimal actualRevenue;
    private Integer accountCount;
    private String status;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
