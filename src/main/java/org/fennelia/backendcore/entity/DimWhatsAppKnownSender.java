package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A WhatsApp sender number registered on an account and mapped to a user, allowed to create tasks by command.
 */
@Entity
@Getter
@Setter
public class DimWhatsAppKnownSender {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    /**
     * Plain id, not an association: JPA neither loads the account nor checks that it exists.
     */
    private Long whatsappAccountId;
    private String waId;
    private Integer mappedUserId;
    /**
     * Boolean wrapper, so it can be null.
     */
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
}
