/*
 * Maps user-owned mailboxes: tenant required, business optional, owner as a raw user id, with
 * provider type, JSON settings, an encrypted secret and sync state.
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
 * A mailbox (SMTP, POP3, Gmail or Outlook) owned by a user of a tenant; connection settings live in configJson.
 */
@Entity
@Getter
@Setter
public class DimMailAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private Integer ownerUserId;
    private String displayName;
    /**
     * Stored as given; the mapping adds no uniqueness or format check.
     */
    private String emailAddress;
    private String providerType;
    private String status;
    /**
     * The settings are one JSON text blob; this class neither parses nor validates it, so its
     * shape is set by the code that reads it.
     */
    @Column(columnDefinition = "TEXT")
    private String configJson;
    /**
     * Only ciphertext is stored here; nothing in this class encrypts or decrypts it.
     */
    @Column(columnDefinition = "TEXT")
    private String secretEncrypted;
    private Instant lastSyncedAt;
    @Column(columnDefinition = "TEXT")
    private String lastError;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
