/*
 * Maps one money movement in a tenant. fromWallet and toWallet are both optional, so a row may
 * have only one side, and category and subcategory classify it. referenceEntity with referenceId
 * names another record by type and id, without a mapped relation.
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
 * A money movement between two wallets (either side optional), with its expense category.
 */
@Entity
@Getter
@Setter
public class FactTransaction {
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
    @JoinColumn(name = "from_wallet_id")
    private DimWallet fromWallet;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "to_wallet_id")
    private DimWallet toWallet;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_id")
    private DimExpenseCategory category;
    /**
     * The entity does not check that the subcategory belongs to the chosen category.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subcategory_id")
    private DimExpenseSubcategory subcategory;
    /**
     * No precision or scale is set, so column size is left to the persistence provider. Currency
     * is a free string beside it.
     */
    private BigDecimal amount;
    private String currency;
    private String referenceEntity;
    private Long referenceId;
    private String reference;
    private String type;
    @Column(columnDefinition = "TEXT")
    private String description;
    @Column(columnDefinition = "TEXT")
    private String notes;
    /**
     * transactionDate is an Instant separate from createdAt, so a movement can be dated apart from
     * when the row was written.
     */
    private Instant transactionDate;
    private String status;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
