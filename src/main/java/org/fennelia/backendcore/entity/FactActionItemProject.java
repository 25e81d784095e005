/*
 * Stores one link between an action item and a project as a JPA entity; the action item is a plain
 * id column, while the tenant and project are lazy references that must both be set on insert.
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
 * Join row linking an action item (by id) to a project; hard-deleted, no soft-delete flag.
 */
@Entity
@Getter
@Setter
public class FactActionItemProject {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    /**
     * A plain id with no foreign-key mapping, so this class does not check that the action item
     * exists.
     */
    private Long actionItemId;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "project_id", nullable = false)
    private DimProject project;
    private Instant createdAt;
    private Integer createdBy;
}
