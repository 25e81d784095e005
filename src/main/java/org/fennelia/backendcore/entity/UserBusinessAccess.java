/*
 * Maps one row granting a user access to a business within a tenant, with a soft-delete flag and
 * audit fields.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * Grants one user access to one business of the tenant.
 */
@Entity
@Getter
@Setter
public class UserBusinessAccess {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * These ids are plain integers rather than JPA relations, so loading a row fetches no tenant,
     * user or business.
     */
    private Integer tenantId;
    private Integer userId;
    private Integer businessId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
}
