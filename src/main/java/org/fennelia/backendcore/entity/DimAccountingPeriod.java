/*
 * Stores accounting periods as flat rows keyed by raw tenant and business ids, with a lock flag
 * plus who locked it and when.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;
import java.time.LocalDate;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * An accounting period of a tenant (optionally of one business) that can be locked against postings.
 */
@Entity
@Getter
@Setter
public class DimAccountingPeriod {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Integer businessId;
    private LocalDate periodStart;
    private LocalDate periodEnd;
    /**
     * Starts unlocked; lockedAt and lockedBy are separate fields that nothing in this class keeps
     * in step with this flag.
     */
    private Boolean isLocked = false;
    private Instant lockedAt;
    private Integer lockedBy;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
