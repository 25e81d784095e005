/*
 * Read-only description of a lock on a mail message: who holds it, by user id and label, and when
 * it expires, all fixed by the constructor.
 */
package org.fennelia.backendcore.dto.communication;

public class MailMessageLockDto {
    private Integer lockedByUserId;
    private String lockedByLabel;
    /**
     * Only the expiry instant is stored here, and comparing it with the current time is up to the
     * reader.
     */
    private java.time.Instant expiresAt;

    public MailMessageLockDto(Integer lockedByUserId, String lockedByLabel, java.time.Instant expiresAt) {
        this.lockedByUserId = lockedByUserId;
        this.lockedByLabel = lockedByLabel;
        this.expiresAt = expiresAt;
    }

    public Integer getLockedByUserId() {
        return lockedByUserId;
    }

    public String getLockedByLabel() {
        return lockedByLabel;
    }

    public java.time.Instant getExpiresAt() {
        return expiresAt;
    }
}
