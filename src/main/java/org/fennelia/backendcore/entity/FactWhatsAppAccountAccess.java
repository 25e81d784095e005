package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A grant giving one user access to a WhatsApp account besides its owner.
 */
@Entity
@Getter
@Setter
public class FactWhatsAppAccountAccess {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Plain id columns, not associations, so reading a grant never loads the account or user rows.
     * New grants start with isDeleted false.
     */
    private Integer tenantId;
    private Long whatsappAccountId;
    private Integer userId;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
}
