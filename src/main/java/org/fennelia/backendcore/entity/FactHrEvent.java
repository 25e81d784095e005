/*
 * Records an HR event for one employee as a JPA entity, keeping amount, currency, instalment count
 * and monthly amount side by side under a required tenant.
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
 * An HR event of one employee (loan, advance, bonus and the like), with amount and instalments.
 */
@Entity
@Getter
@Setter
public class FactHrEvent {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Optional in the mapping, so an event can be saved without an employee.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "employee_id")
    private DimEmployee employee;
    private String eventType;
    private BigDecimal amount;
    private String currency;
    /**
     * The instalment count has no range check here, so zero or null is not rejected.
     */
    private Integer installments;
    /**
     * Stored, not derived from amount and installments; for example, 1200 over 12 instalments
     * gives 100 only if the writer computes it that way.
     */
    private BigDecimal monthlyAmt;
    @Column(columnDefinition = "TEXT")
    private String description;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private LocalDate eventDate;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
