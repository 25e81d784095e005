/*
 * Maps bank accounts and cards of a tenant, with an optional business, an enum-typed kind, holder
 * and issuer details, currency and status.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import org.fennelia.backendcore.model.enums.FinancialEntityType;

import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import lombok.Getter;
import lombok.Setter;

/**
 * A bank account or credit card of a business whose statements are recorded.
 */
@Entity
@Getter
@Setter
public class DimFinancialEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String entityName;
    /**
     * Stored as the constant's name, so renaming a FinancialEntityType constant breaks rows
     * already saved, while reordering constants does not.
     */
    @Enumerated(EnumType.STRING)
    private FinancialEntityType entityType;
    private String accountHolderName;
    /**
     * A plain string column, which also keeps leading zeros that a numeric type would drop.
     */
    private String accountNumber;
    private String bankOrIssuerName;
    private String currency;
    /**
     * Status is free text and separate from the soft-delete flag.
     */
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
