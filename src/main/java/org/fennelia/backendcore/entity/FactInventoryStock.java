/*
 * Holds the current on-hand and reserved quantities for one item and warehouse pair as a JPA
 * entity, with warehouse and item as plain ids and updatedAt as the only change timestamp.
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
 * Quantity on hand and reserved of one inventory item in one warehouse.
 */
@Entity
@Getter
@Setter
public class FactInventoryStock {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private Long warehouseId;
    private Long inventoryItemId;
    /**
     * Both counts start at 0 on a new instance, so a fresh row holds no stock until it is set.
     */
    private Integer quantityOnHand = 0;
    private Integer quantityReserved = 0;
    private Instant updatedAt;
}
