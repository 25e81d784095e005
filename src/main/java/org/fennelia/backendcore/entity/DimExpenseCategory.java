/*
 * Maps expense categories: each row needs a tenant, may name a business, and carries a name and a
 * soft-delete flag.
 */
package org.fennelia.backendcore.entity;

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
 * An expense category of a tenant's business; subcategories hang below it.
 */
@Entity
@Getter
@Setter
public class DimExpenseCategory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Nullable business link, so a category can exist for the tenant without a business.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String categoryName;
    /**
     * Only a column; setting it does nothing to subcategories that reference this row.
     */
    private Boolean isDeleted = false;
}
