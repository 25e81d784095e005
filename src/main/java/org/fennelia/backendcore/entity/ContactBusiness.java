/*
 * JPA entity linking a contact to a business through raw integer ids rather than mapped
 * associations, with a soft-delete flag and timestamps.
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
 * Link between a contact and one business of the same tenant.
 */
@Entity
@Getter
@Setter
public class ContactBusiness {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Integer contactId;
    private Integer businessId;
    /**
     * Defaults to false only for instances created with new.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
}
