/*
 * Records an opportunity's status moving from oldStatus to newStatus, with the time and the id of
 * the user who made the change. Tenant and opportunity are required lazy links.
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
 * Audit record of one status change of an opportunity.
 */
@Entity
@Getter
@Setter
public class FactOpportunityLog {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "opportunity_id", nullable = false)
    private FactOpportunity opportunity;
    private String oldStatus;
    private String newStatus;
    /**
     * changedBy is a plain user id, and the entity fills neither it nor changedAt itself.
     */
    private Instant changedAt;
    private Integer changedBy;
}
