/*
 * Maps subcategories that carry their own required tenant link plus an optional link to a parent
 * category.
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
 * An expense subcategory below one expense category.
 */
@Entity
@Getter
@Setter
public class DimExpenseSubcategory {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * Nullable, so a subcategory can exist without a category, and nothing here checks that the
     * category shares this row's tenant; unlike categories, there is no soft-delete flag.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_id")
    private DimExpenseCategory category;
    private String subcategoryName;
}
