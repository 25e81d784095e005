/*
 * Stores the loan of a physical asset as a JPA entity returned as JSON, with the tenant hidden and
 * the asset and employee proxies stripped of their Hibernate internals before serialization.
 */
package org.fennelia.backendcore.entity;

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
 * The allocation of a physical asset to an employee (or a named person) until it is returned.
 */
@Entity
@Getter
@Setter
public class FactAssetAllocation {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @JsonIgnore
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Only proxy internals are ignored here, so the asset's and the employee's own associations
     * are still serialized.
     */
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "asset_id")
    private DimPhysicalAsset asset;
    @JsonIgnoreProperties({"hibernateLazyInitializer", "handler"})
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "employee_id")
    private DimEmployee employee;
    /**
     * A free-text name kept next to the employee link, which is optional, so a person with no
     * employee row can be named.
     */
    private String assignedToName;
    private LocalDate allocationDate;
    /**
     * Status is stored as its own string, and nothing in this class keeps it in step with
     * returnDate.
     */
    private LocalDate returnDate;
    private String status;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
