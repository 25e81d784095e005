/*
 * Maps a tenant's meeting-bot settings row: provider name, API key ciphertext as text, a
 * soft-delete flag and audit fields.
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
 * A tenant's meeting-bot provider choice and its encrypted API key.
 */
@Entity
@Getter
@Setter
public class TenantMeetingBotSettings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Unlike TenantVideoSettings, this tenant column has no unique constraint, so the schema
     * allows several rows per tenant.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String provider;
    /**
     * Holds the key only in encrypted form; this entity neither encrypts nor decrypts it.
     */
    @Column(columnDefinition = "TEXT")
    private String apiKeyEncrypted;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
