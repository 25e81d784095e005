/*
 * Persists a reusable work item template as a JPA entity: a required lazy tenant, an optional lazy
 * business, a plain businessTypeId and the default values that prefill new work items.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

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
 * A reusable work item template; catalog rows (no business) are matched by business type and cloned per business.
 */
@Entity
@Getter
@Setter
public class DimWorkitemTemplate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * The tenant must be set before persisting, because the join column is not nullable and the
     * mapping is not optional.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * A plain id with no foreign-key mapping, so this class does not check that the business type
     * exists.
     */
    private Long businessTypeId;
    private String type;
    private String name;
    private String defaultTitle;
    @Column(columnDefinition = "TEXT")
    private String defaultDescription;
    private String defaultPriority;
    /**
     * Precision 10 with scale 2 leaves eight integer digits, so the largest value is 99999999.99
     * hours.
     */
    @Column(precision = 10, scale = 2)
    private BigDecimal defaultEstimateHours;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
