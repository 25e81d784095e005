package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import lombok.Getter;
import lombok.Setter;

/**
 * A short-lived lock telling other agents that a user is handling a mail message; hard-deleted on release or expiry.
 */
@Entity
@Getter
@Setter
public class FactMailMessageLock {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Integer tenantId;
    private Long mailMessageId;
    private Integer lockedByUserId;
    private String lockedByLabel;
    /**
     * There is no isDeleted flag, unlike most entities here; releasing a lock removes its row, and
     * a row whose expiresAt has passed no longer holds the lock.
     */
    private Instant expiresAt;
    private Instant createdAt;
}
