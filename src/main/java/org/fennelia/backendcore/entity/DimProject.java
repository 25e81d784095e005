/*
 * Maps projects owned by a required, JSON-hidden tenant, with an optional business that is
 * serialized without its own tenant, plus scheduling, budget, progress, team JSON and a raw
 * opportunity id.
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
 * A project of a tenant (optionally of one business, or created for a service deal); holds work items.
 */
@Entity
@Getter
@Setter
public class DimProject {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * The business is serialized, but Hibernate proxy internals and the business's tenant are
     * skipped, which keeps tenant data out of project JSON and avoids proxy serialization errors.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String name;
    private String type;
    private String status;
    private String priority;
    private LocalDate startDate;
    private LocalDate endDate;
    /**
     * Precision 19 with scale 2 allows 17 integer digits and two decimals; 1500.5 is held as
     * 1500.50.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal budget;
    private String currency;
    private String owner;
    /**
     * A plain integer with no range check here.
     */
    private Integer progress;
    @Column(columnDefinition = "TEXT")
    private String description;
    @Column(columnDefinition = "TEXT")
    private String teamJson;
    /**
     * A raw id, not an association, so the mapping adds no foreign-key check.
     */
    private Long opportunityId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
