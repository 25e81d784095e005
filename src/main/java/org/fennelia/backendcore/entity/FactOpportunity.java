/*
 * Maps one sales-pipeline row. Only the tenant is required; business, company, contact and
 * assignee are optional lazy links, so each may be null, and reading one outside an open
 * persistence context can fail. Status, source and currency are free strings with no values fixed
 * here.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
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
 * A deal (opportunity) in a tenant's sales pipeline.
 */
@Entity
@Getter
@Setter
public class FactOpportunity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "company_id")
    private DimCompany company;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contact_id")
    private DimContact contact;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "assigned_to")
    private User assignedTo;
    private String title;
    private String source;
    private String status;
    /**
     * Probability is a plain integer with no range check here.
     */
    private Integer probability;
    /**
     * Precision 19 with scale 2 allows 17 whole digits, so a value of 1234.5 is stored as 1234.50.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal dealValue;
    private String currency;
    private LocalDate expectedCloseDate;
    @Column(columnDefinition = "TEXT")
    private String notes;
    /**
     * Starts false on new instances. The mapping adds no filter, so queries must exclude flagged
     * rows themselves.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
