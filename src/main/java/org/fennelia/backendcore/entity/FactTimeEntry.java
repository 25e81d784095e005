/*
 * Records the minutes one user logged against one work item on a calendar date. Tenant, work item
 * and user are required lazy links; business is optional.
 */
package org.fennelia.backendcore.entity;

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
 * Minutes a user logged on a work item on one date.
 */
@Entity
@Getter
@Setter
public class FactTimeEntry {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * The join column is workitem_id, and it points at FactProjectTask.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "workitem_id", nullable = false)
    private FactProjectTask workitem;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "user_id", nullable = false)
    private User user;
    /**
     * Whole minutes with no range check, so 90 means an hour and a half. Converting to hours is
     * left to callers.
     */
    private Integer minutes;
    /**
     * entryDate is a LocalDate with no time zone, kept apart from the createdAt instant.
     */
    private LocalDate entryDate;
    @Column(columnDefinition = "TEXT")
    private String note;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
