/*
 * Maps a tenant's webhook subscription row: name, target URL, event type list, signing secret,
 * enabled and deleted flags, and audit fields.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

import jakarta.persistence.Column;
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
 * An outbound, HMAC-signed webhook of a tenant: target URL, subscribed event types and signing secret.
 */
@Entity
@Getter
@Setter
public class WebhookSubscription {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String name;
    /**
     * A TEXT column, so long URLs fit without a varchar limit.
     */
    @Column(columnDefinition = "TEXT")
    private String targetUrl;
    /** Comma-separated event types; empty means every event. */
    @Column(columnDefinition = "TEXT")
    private String eventTypes;
    /**
     * A plain varchar column holding the secret exactly as set.
     */
    private String secret;
    /**
     * A new subscription starts enabled and not deleted.
     */
    private Boolean isEnabled = true;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
