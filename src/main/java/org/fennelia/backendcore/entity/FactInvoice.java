/*
 * Persists an invoice as a JPA entity under a required tenant, with optional lazy links to a
 * business, an opportunity, a wallet and a client company, and fixed-point amount and tax.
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
 * An invoice to a client company for an opportunity, paid through a wallet.
 */
@Entity
@Getter
@Setter
public class FactInvoice {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * All four references from here on are optional, so an invoice can be saved without a
     * business, opportunity, wallet or client.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "opportunity_id")
    private FactOpportunity opportunity;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "wallet_id")
    private DimWallet wallet;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "client_id")
    private DimCompany client;
    /**
     * The invoice number is a plain string, and this class does not enforce that it is unique.
     */
    private String invoiceNo;
    /**
     * Precision 19 with scale 2 allows 17 integer digits; taxAmount is a separate column and no
     * gross total is stored, so 1500.00 plus 300.00 gives 1800.00 only when summed by the reader.
     */
    @Column(precision = 19, scale = 2)
    private BigDecimal amount;
    @Column(precision = 19, scale = 2)
    private BigDecimal taxAmount;
    private String currency;
    private LocalDate issueDate;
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
