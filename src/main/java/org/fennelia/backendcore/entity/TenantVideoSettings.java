/*
 * Maps a tenant's video settings row: default provider, encrypted Zoom credentials as text, and
 * audit timestamps and user ids, with no soft-delete flag.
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
 * A tenant's video-meeting provider settings: default provider and encrypted Zoom credentials.
 */
@Entity
@Getter
@Setter
public class TenantVideoSettings {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * The tenant column is declared unique, so a schema generated from this mapping holds at most
     * one settings row per tenant.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false, unique = true)
    private Tenant tenant;
    private String defaultProvider;
    /**
     * A TEXT column, so the credential ciphertext is not bound by a varchar length.
     */
    @Column(columnDefinition = "TEXT")
    private String zoomCredentialsEncrypted;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
