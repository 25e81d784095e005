/*
 * Joins one label to any record through entityType and entityId as a JPA entity, under a required
 * tenant and an optional business, with the label a required lazy reference.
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
 * Assignment of one label to one record, identified by entity type and entity id (hard-deleted).
 */
@Entity
@Getter
@Setter
public class FactEntityLabel {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * A loose pointer rather than a foreign key, so nothing here removes this row when the
     * labelled record goes away.
     */
    private String entityType;
    private Long entityId;
    /**
     * Must be set before insert, since label_id is not nullable.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "label_id", nullable = false)
    private DimLabel label;
    private Instant createdAt;
    private Integer createdBy;
}
