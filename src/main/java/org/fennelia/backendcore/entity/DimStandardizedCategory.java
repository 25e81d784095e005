/*
 * Keeps a category label and the kind of record it targets for a required tenant and an optional
 * business, plus notes and audit fields, with Lombok supplying all accessors.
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
 * A standardized category name of a tenant and what kind of record it applies to.
 */
@Entity
@Getter
@Setter
public class DimStandardizedCategory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Optional link; a null business_id means the category is not tied to any business.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String category;
    private String appliesTo;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    /**
     * No lifecycle callback here fills the audit fields, so whatever saves the row has to set
     * them.
     */
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
