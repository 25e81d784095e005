/*
 * Stores order types as flat rows with no JPA associations; flags mark the line-item requirement,
 * system origin and soft deletion.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A kind of order; system-wide when tenantId is null, otherwise defined by one tenant.
 */
@Entity
@Getter
@Setter
public class DimOrderType {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    /**
     * No uniqueness is declared on the type key, so the mapping does not block duplicates per
     * tenant.
     */
    private String typeKey;
    private String name;
    @Column(columnDefinition = "TEXT")
    private String description;
    /**
     * False for new rows.
     */
    private Boolean requiresLineItems = false;
    private String fulfillmentType;
    private Integer sortOrder;
    private Boolean isSystem = false;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
