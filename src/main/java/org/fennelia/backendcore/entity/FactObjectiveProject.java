/*
 * Joins one objective to one project within a tenant and carries a weight. Tenant, objective and
 * project are all required foreign keys, loaded lazily on first access.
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
 * Weighted link from an objective to a project whose progress feeds the objective's auto-rollup key results.
 */
@Entity
@Getter
@Setter
public class FactObjectiveProject {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "objective_id", nullable = false)
    private DimObjective objective;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "project_id", nullable = false)
    private DimProject project;
    /**
     * Precision 19 with scale 6 leaves 13 digits before the point, so a weight of 0.25 is stored
     * as 0.250000. The entity does not check the range, or what the weights of one objective add
     * up to.
     */
    @Column(precision = 19, scale = 6)
    private BigDecimal weight;
    private Instant createdAt;
    private Integer createdBy;
}
