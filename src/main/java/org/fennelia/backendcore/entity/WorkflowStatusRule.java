/*
 * Maps a tenant's rule for one project type and status, holding the list of required fields, a
 * terminal flag and audit fields.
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
 * Per project type and status: the fields required to enter that status and whether it is terminal.
 */
@Entity
@Getter
@Setter
public class WorkflowStatusRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * No unique constraint covers tenant, project type and status together, so the schema allows
     * more than one rule for the same pair.
     */
    private String projectType;
    private String status;
    /** Comma-separated field names. */
    @Column(columnDefinition = "TEXT")
    private String requiredFields;
    /**
     * A new rule marks a status as non-terminal unless this is set.
     */
    private Boolean isTerminal = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
