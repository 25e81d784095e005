/*
 * Holds one VAT return per period for a tenant and an optional business. The three amounts are
 * stored side by side, and the entity does not compute any one of them from the others.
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
 * A VAT return of one period: sales VAT, purchase VAT and the net amount due.
 */
@Entity
@Getter
@Setter
public class FactVat {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * period is free text; no format and no uniqueness per business is declared.
     */
    private String period;
    private String currency;
    private BigDecimal salesVat;
    private BigDecimal purchaseVat;
    /**
     * netVat is stored as set, not derived. The amounts have no precision or scale, so column size
     * is left to the persistence provider.
     */
    private BigDecimal netVat;
    private LocalDate dueDate;
    private String status;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
