/*
 * Maps objectives owned by a required tenant, with an optional business, a lazily loaded owner
 * User, a free-text period and a status.
 */
package org.fennelia.backendcore.entity;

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
 * An OKR objective of a tenant (optionally of one business) for a period, with an owner user.
 */
@Entity
@Getter
@Setter
public class DimObjective {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String title;
    @Column(columnDefinition = "TEXT")
    private String description;
    /**
     * Unlike the raw ownerUserId ids on mail and transcript accounts, this is a real association
     * to User, so the join column must reference an existing user.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner_user_id")
    private User ownerUser;
    /**
     * The period is an unstructured string, so comparing or sorting periods is left to callers.
     */
    private String period;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
