/*
 * Maps stock items owned by a required tenant with an optional business; links to variants and
 * product items are raw ids, not associations.
 */
package org.fennelia.backendcore.entity;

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
 * A stock-keeping item, standalone or linked to a web product variant or a product item.
 */
@Entity
@Getter
@Setter
public class DimInventoryItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String sku;
    private String name;
    /**
     * Free-string kind; nothing here ties it to which of the two link ids is filled.
     */
    private String itemKind;
    private Long linkedVariantId;
    private Integer linkedProductItemId;
    /**
     * The reorder threshold is 0 on new items; as a wrapper type it can still be set to null.
     */
    private Integer reorderPoint = 0;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
