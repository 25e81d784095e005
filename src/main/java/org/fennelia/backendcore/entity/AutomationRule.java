/*
 * JPA entity for one automation rule, owned by a tenant and optionally tied to a project, with its
 * trigger configuration, conditions and actions stored as JSON text.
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
 * A work item automation: trigger, conditions and actions (as JSON), for one project or, with no project, all.
 */
@Entity
@Getter
@Setter
public class AutomationRule {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * A nullable join, unlike tenant. Both associations are lazy, so reading them outside an open
     * persistence context can fail.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_id")
    private DimProject project;
    private String name;
    private String triggerType;
    @Column(columnDefinition = "TEXT")
    private String triggerConfigJson;
    @Column(columnDefinition = "TEXT")
    private String conditionsJson;
    @Column(columnDefinition = "TEXT")
    private String actionsJson;
    /**
     * These initializers set defaults only for objects built with new. Rows loaded from the
     * database take their stored values, which for a Boolean column can still be null.
     */
    private Boolean isEnabled = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
