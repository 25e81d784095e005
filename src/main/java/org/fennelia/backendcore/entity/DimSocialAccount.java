/*
 * Stores one platform account row for a required tenant, keeping platform and status as free
 * strings with no enum or validation.
 */
package org.fennelia.backendcore.entity;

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
 * A social media account (per platform) connected by a tenant for campaigns.
 */
@Entity
@Getter
@Setter
public class DimSocialAccount {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Loaded lazily and required; saving with a null tenant fails on the NOT NULL tenant_id
     * column.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String platform;
    private String status;
    private Boolean isDeleted = false;
}
