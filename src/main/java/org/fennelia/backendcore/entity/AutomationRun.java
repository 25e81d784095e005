/*
 * JPA entity recording one execution of an AutomationRule, linked to its tenant, its rule and,
 * when present, a work item.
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
 * One execution of an automation rule on a work item, with its outcome.
 */
@Entity
@Getter
@Setter
public class AutomationRun {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "rule_id", nullable = false)
    private AutomationRule rule;
    /**
     * Optional, unlike tenant and rule, which are required joins with non-null columns.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "workitem_id")
    private FactProjectTask workitem;
    @Column(columnDefinition = "TEXT")
    private String actionsSummary;
    /**
     * Boxed Boolean with no default, so a run saved before its outcome is set stores null.
     */
    private Boolean success;
    @Column(columnDefinition = "TEXT")
    private String errorMessage;
    private Instant createdAt;
}
