/*
 * Maps one statement line to an optional parent FactStatement, with its date, amount, and
 * direction and classification as strings. Only the tenant is required.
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
 * One line of a bank or credit-card statement.
 */
@Entity
@Getter
@Setter
public class FactStatementTransaction {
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
     * Nullable, so a line can exist without a statement.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "statement_id")
    private FactStatement statement;
    private LocalDate transactionDate;
    private String transactionType;
    @Column(columnDefinition = "TEXT")
    private String description;
    private String vendor;
    /**
     * No sign rule is kept on amount, and cashInOrOut records direction separately. Precision is
     * left to the persistence provider.
     */
    private BigDecimal amount;
    private String cashInOrOut;
    private String personalOrBusiness;
    private String associatedCardNumber;
    /**
     * homeTaxPercent has no range check, and the entity does not apply it to amount.
     */
    private BigDecimal homeTaxPercent;
    private String personOrProject1;
    /**
     * expenseLabels and pdfLink are TEXT columns, so their length is not capped at the default
     * string column size.
     */
    @Column(columnDefinition = "TEXT")
    private String expenseLabels;
    @Column(columnDefinition = "TEXT")
    private String pdfLink;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
