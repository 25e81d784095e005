/*
 * Maps key results: each row must belong to a tenant and an objective, and holds start, target and
 * current values as fixed-scale decimals with an auto-rollup switch.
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
 * A measurable key result of an objective; with autoRollup its current value follows linked project progress.
 */
@Entity
@Getter
@Setter
public class DimKeyResult {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Required and lazy: a key result cannot be saved without its objective.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "objective_id", nullable = false)
    private DimObjective objective;
    private String title;
    private String unit;
    /**
     * Precision 19 with scale 6 leaves 13 integer digits; a value such as 1234.5 is stored as
     * 1234.500000.
     */
    @Column(precision = 19, scale = 6)
    private BigDecimal startValue;
    @Column(precision = 19, scale = 6)
    private BigDecimal targetValue;
    @Column(precision = 19, scale = 6)
    private BigDecimal currentValue;
    /**
     * Off for new rows; nothing in this class updates currentValue by itself.
     */
    private Boolean autoRollup = false;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
