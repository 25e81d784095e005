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
 * An internal note by an agent on a mail message, not sent to the correspondent.
 */
@Entity
@Getter
@Setter
public class FactMailInternalComment {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    /**
     * Plain id, so JPA doesn't check that the message exists.
     */
    private Long mailMessageId;
    private Integer authorUserId;
    /**
     * Stored apart from authorUserId; this class doesn't keep the two in step.
     */
    private String authorLabel;
    @Column(columnDefinition = "TEXT")
    private String body;
    private Boolean isDeleted = false;
    private Instant createdAt;
}
