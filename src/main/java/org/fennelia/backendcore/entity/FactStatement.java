/*
 * Holds one statement's header figures for a financial entity in a tenant, and lines in
 * FactStatementTransaction point back to it. Only the tenant link is required.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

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
 * A bank or credit-card statement of one financial entity for one statement period.
 */
@Entity
@Getter
@Setter
public class FactStatement {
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
    @JoinColumn(name = "entity_id")
    private DimFinancialEntity entity;
    /**
     * statementPeriod is free text; no format and no uniqueness per entity is set here.
     */
    private String statementPeriod;
    /**
     * The balances and the rate have no precision or scale, so column size is left to the
     * persistence provider. Nothing here derives currentBalance from the statement lines.
     */
    private BigDecimal beginningBalance;
    private BigDecimal currentBalance;
    private BigDecimal currentInterestRate;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
