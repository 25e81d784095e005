/*
 * Maps a named service offered under a required tenant, with an integer id and a deletion flag,
 * and carries no logic beyond generated accessors.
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
 * A service a tenant offers, listed in the CRM lookups.
 */
@Entity
@Getter
@Setter
public class DimService {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    private String serviceName;
    /**
     * Boolean object, not a primitive: new instances start false, but a null column reads back as
     * null.
     */
    private Boolean isDeleted = false;
}
