/*
 * Stores a connected messaging number's identifiers, owner, default project and client ids,
 * status, encrypted credentials and last sync outcome for a required tenant and an optional
 * business.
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
 * A WhatsApp Business number connected by a user of a tenant, with its encrypted Cloud API secrets.
 */
@Entity
@Getter
@Setter
public class DimWhatsAppAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    /**
     * Plain id columns, not mapped relations, so no join is loaded and nothing here checks that
     * the ids exist.
     */
    private Integer ownerUserId;
    private String displayName;
    private String phoneNumber;
    private String phoneNumberId;
    private String wabaId;
    private Long defaultProjectId;
    private Long defaultClientId;
    private String status;
    /**
     * Holds ciphertext only; this class does no encryption or decryption itself.
     */
    @Column(columnDefinition = "TEXT")
    private String accessTokenEncrypted;
    @Column(columnDefinition = "TEXT")
    private String appSecretEncrypted;
    /**
     * No default; stays null until a sync time is stored.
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
