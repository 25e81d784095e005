/*
 * Keeps a named percentage rate and jurisdiction for one tenant, referenced by a raw id rather
 * than a mapped association.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A named tax rate (percentage and jurisdiction) of one tenant.
 */
@Entity
@Getter
@Setter
public class DimTaxRate {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Plain column, not a relation: no join is loaded, and nothing here checks that the id refers
     * to an existing tenant.
     */
    private Integer tenantId;
    private String name;
    private BigDecimal ratePercentage;
    private String jurisdiction;
    /**
     * Nothing here keeps only one default rate per tenant.
     */
    private Boolean isDefault = false;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
