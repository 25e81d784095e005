/*
 * Maps one work item and shapes how it serializes to JSON. The tenant is never written out, and
 * each lazy link lists the Hibernate proxy fields and back-links that Jackson must skip. Work
 * items form a tree through parent, which is null for a top-level item.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
 * A work item (task, bug, story ...) of a project; may have a parent work item and an assigned user.
 */
@Entity
@Getter
@Setter
public class FactProjectTask {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Ignoring hibernateLazyInitializer and handler keeps Jackson from writing proxy internals
     * when a lazy link is serialized. The other ignored names cut off nested objects.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "business"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "project_id")
    private DimProject project;
    /**
     * Only one parent level is written. The parent's own parent and assignedUser are ignored, so
     * serializing a deep chain does not recurse.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "business", "project", "parent", "assignedUser"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "parent_id")
    private FactProjectTask parent;
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler", "tenant", "role"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assigned_user_id")
    private User assignedUser;
    private String title;
    private String type;
    private String status;
    private String priority;
    /**
     * assignedTo is a free string kept apart from assignedUser, and nothing here keeps the two in
     * step.
     */
    private String assignedTo;
    private LocalDate dueDate;
    /**
     * Precision 10 with scale 2 caps an estimate at 99999999.99 hours.
     */
    @Column(precision = 10, scale = 2)
    private BigDecimal estimateHours;
    private Integer storyPoints;
    @Column(columnDefinition = "TEXT")
    private String description;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
