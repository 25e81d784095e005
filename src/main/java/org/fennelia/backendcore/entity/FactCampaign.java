/*
 * Persists a marketing campaign as a JPA entity serialized to JSON as is, hiding the tenant,
 * trimming the owner proxy and storing money as fixed-point decimals with two places.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
 * A marketing campaign of a tenant with its dates, budget and spend; returned to clients as is.
 */
@Entity
@Getter
@Setter
public class FactCampaign {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Drops proxy internals and the owner's tenant and role, so serializing the campaign neither
     * fails on the lazy proxy nor exposes those nested objects.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "role"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_id")
    private User owner;
    private String name;
    private String type;
    private String status;
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Precision 19 with scale 2 allows 17 integer digits, for example 12500.00, and actualSpend
     * uses the same column shape.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal budget;
    @Column(precision = 19, scale = 2)
    private BigDecimal actualSpend;
    /**
     * Target audience is free text rather than a structured segment.
     */
    @Column(columnDefinition = "TEXT")
    private String targetAudience;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
