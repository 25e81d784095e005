/*
 * Maps connected transcript-service accounts: tenant required, business optional, plus the owning
 * user's raw id, an encrypted API key and sync bookkeeping.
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
 * A Fireflies.ai account connected by a user of a tenant, whose transcripts are synced into meetings.
 */
@Entity
@Getter
@Setter
public class DimFirefliesAccount {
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
     * Only the encrypted form is stored; nothing in this class encrypts or decrypts it.
     */
    @Column(columnDefinition = "TEXT")
    private String apiKeyEncrypted;
    private String status;
    /**
     * lastSyncedAt and lastError are plain columns that the sync code must write; nothing here
     * clears the error after a later success.
     */
    private Instant lastSyncedAt;
    @Column(columnDefinition = "TEXT")
    private String lastError;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
