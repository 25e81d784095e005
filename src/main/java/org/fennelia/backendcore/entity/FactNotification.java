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
 * An in-app notification or notice-board item of a tenant; who sees it is set by its target rows.
 */
@Entity
@Getter
@Setter
public class FactNotification {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * A tenant is required, while businessId may be null.
     */
    @Column(nullable = false)
    private Integer tenantId;
    private Integer businessId;
    private String category;
    private String title;
    @Column(columnDefinition = "TEXT")
    private String body;
    /**
     * The column holds at most 1024 characters.
     */
    @Column(length = 1024)
    private String linkUrl;
    /**
     * Pinning can carry an end instant in pinnedUntil; both fields sit beside the soft-delete
     * flag.
     */
    private Boolean isPinned = false;
    private Instant pinnedUntil;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
}
