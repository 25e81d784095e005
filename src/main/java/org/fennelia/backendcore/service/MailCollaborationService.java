/*
 * Coordinates agents working on one mail message through a per-message lock that expires after a
 * fixed TTL and an append-only thread of internal comments. Every operation is scoped by the
 * tenant and user held in TenantContext, which must be set before calling. A lock is looked up as
 * a single row by tenant and message id. User labels are copied from the user's email into lock
 * and comment rows at write time.
 */
package org.fennelia.backendcore.service;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.MailInternalCommentDto;
import org.fennelia.backendcore.dto.communication.MailMessageLockDto;
import org.fennelia.backendcore.dto.communication.payload.AddInternalCommentPayload;
import org.fennelia.backendcore.entity.FactMailInternalComment;
import org.fennelia.backendcore.entity.FactMailMessageLock;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.FactMailInternalCommentRepository;
import org.fennelia.backendcore.repository.FactMailMessageLockRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Manages internal collaboration on a single MAIL conversation: opening/refreshing
 * the short-lived lock that tells other agents it is being handled, and
 * adding/listing the internal-note discussion thread.
 */
@Service
@Transactional
public class MailCollaborationService {

    /**
     * Each successful acquire sets the expiry to now plus this, so a holder must call acquireLock
     * again within five minutes to keep the lock.
     */
    private static final Duration LOCK_TTL = Duration.ofMinutes(5);

    private final FactMailMessageLockRepository lockRepository;
    private final FactMailInternalCommentRepository commentRepository;
    private final UserRepository userRepository;

    public MailCollaborationService(
            FactMailMessageLockRepository lockRepository,
            FactMailInternalCommentRepository commentRepository,
            UserRepository userRepository
    ) {
        this.lockRepository = lockRepository;
        this.commentRepository = commentRepository;
        this.userRepository = userRepository;
    }

    /**
     * Acquires (or refreshes, if already held by the current user) the lock.
     * Returns the current user's lock info on success, or the holder's info if
     * another user currently holds a non-expired lock on this conversation.
     */
    public Optional<MailMessageLockDto> acquireLock(Long mailMessageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        // Expired rows are purged first, so a stale lock from another user is gone before the
        // lookup below and the caller can take it over instead of being blocked.
        lockRepository.deleteExpired(Instant.now());

        Optional<FactMailMessageLock> existing =
                lockRepository.findByTenantIdAndMailMessageId(tenantId, mailMessageId);
        // The returned Optional is always present; a caller tells success from conflict by
        // comparing the DTO's user id with its own.
        if (existing.isPresent() && !existing.get().getLockedByUserId().equals(userId)) {
            FactMailMessageLock other = existing.get();
            return Optional.of(new MailMessageLockDto(other.getLockedByUserId(), other.getLockedByLabel(), other.getExpiresAt()));
        }

        // When the caller already holds the lock, the existing row is reused, so the call becomes
        // a refresh that keeps the row's id and createdAt.
        FactMailMessageLock lock = existing.orElseGet(FactMailMessageLock::new);
        lock.setTenantId(tenantId);
        lock.setMailMessageId(mailMessageId);
        lock.setLockedByUserId(userId);
        lock.setLockedByLabel(userLabel(userId));
        lock.setExpiresAt(Instant.now().plus(LOCK_TTL));
        if (lock.getCreatedAt() == null) {
            lock.setCreatedAt(Instant.now());
        }
        FactMailMessageLock saved = lockRepository.save(lock);
        return Optional.of(new MailMessageLockDto(saved.getLockedByUserId(), saved.getLockedByLabel(), saved.getExpiresAt()));
    }

    public void releaseLock(Long mailMessageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        // Only the current holder can release; if someone else holds the lock, or there is no
        // lock, the call does nothing and raises no error.
        lockRepository.findByTenantIdAndMailMessageId(tenantId, mailMessageId)
                .filter(l -> l.getLockedByUserId().equals(userId))
                .ifPresent(l -> lockRepository.deleteByTenantIdAndMailMessageId(tenantId, mailMessageId));
    }

    /**
     * Overrides the class-wide transaction as read-only; comments come back oldest first, with
     * soft-deleted ones excluded.
     */
    @Transactional(readOnly = true)
    public List<MailInternalCommentDto> listComments(Long mailMessageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        return commentRepository.findByTenantIdAndMailMessageIdAndIsDeletedFalseOrderByCreatedAtAsc(tenantId, mailMessageId)
                .stream().map(this::toDto).toList();
    }

    public MailInternalCommentDto addComment(Long mailMessageId, AddInternalCommentPayload payload) {
        // A missing or blank body is rejected before anything is written; accepted bodies are
        // stored trimmed.
        if (payload.getBody() == null || payload.getBody().isBlank()) {
            throw new IllegalArgumentException("Comment body is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        FactMailInternalComment comment = new FactMailInternalComment();
        comment.setTenantId(tenantId);
        comment.setMailMessageId(mailMessageId);
        comment.setAuthorUserId(userId);
        // The label is a snapshot of the author's email at this moment, so later changes to that
        // user do not show in existing comments; it is null if the user cannot be found in this
        // tenant.
        comment.setAuthorLabel(userLabel(userId));
        comment.setBody(payload.getBody().trim());
        comment.setCreatedAt(Instant.now());
        comment.setIsDeleted(false);
        return toDto(commentRepository.save(comment));
    }

    /**
     * Returns the user's email as a display label, or null for a null id or for a user who is
     * missing or deleted in the current tenant.
     */
    private String userLabel(Integer userId) {
        if (userId == null) {
            return null;
        }
        return userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, TenantContext.getCurrentTenant())
                .map(User::getEmail)
                .orElse(null);
    }

    private MailInternalCommentDto toDto(FactMailInternalComment comment) {
        return new MailInternalCommentDto(
                comment.getId(),
                comment.getAuthorUserId(),
                comment.getAuthorLabel(),
                comment.getBody(),
                comment.getCreatedAt()
        );
    }
}
