/*
 * Logs one stock change of an inventory item in a warehouse as a JPA entity, with the warehouse,
 * the item and the source record held as plain ids.
 */
package org.fennelia.backendcore.entity;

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
 * One stock change (receipt, sale, adjustment...) of an inventory item in a warehouse.
 */
@Entity
@Getter
@Setter
public class FactInventoryMovement {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private Long warehouseId;
    private Long inventoryItemId;
    private String movementType;
    /**
     * An Integer, so it can carry a sign, such as -3 or +5, and it counts whole units only.
     */
    private Integer quantityDelta;
    /**
     * referenceType and referenceId name the source record by type and id, with no foreign key.
     */
    private String referenceType;
    private Long referenceId;
    private Instant occurredAt;
    @Column(columnDefinition = "TEXT")
    private String notes;
    private Instant createdAt;
    private Integer createdBy;
}
