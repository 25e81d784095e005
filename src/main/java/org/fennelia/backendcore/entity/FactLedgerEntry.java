/*
 * Records one wallet movement as a JPA entity: an entryType, an amount, an optional expense
 * subcategory and a loose pointer to its source record, under a required tenant.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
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
 * A debit or credit posted to a wallet, referring back to the record that caused it.
 */
@Entity
@Getter
@Setter
public class FactLedgerEntry {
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
    @JoinColumn(name = "wallet_id")
    private DimWallet wallet;
    /**
     * Optional, so entries that are not expenses can leave the subcategory empty.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subcategory_id")
    private DimExpenseSubcategory subcategory;
    /**
     * entryType is free text, and this class applies no sign or range check to amount.
     */
    private String entryType;
    private BigDecimal amount;
    /**
     * referenceEntity names the type of the source record and referenceId its id; there is no
     * foreign key, so the source can sit in any table.
     */
    private String referenceEntity;
    private Long referenceId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
