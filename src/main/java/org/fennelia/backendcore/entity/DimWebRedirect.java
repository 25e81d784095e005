/*
 * Holds a website redirect rule from one path to another, with a status code, an active flag and a
 * hit counter, linked lazily to tenant, business and site.
 */
package org.fennelia.backendcore.entity;

import java.time.Instant;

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
 * A URL redirect of a website from one path to another, with its HTTP status code and hit count.
 */
@Entity
@Getter
@Setter
public class DimWebRedirect {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    private String fromPath;
    private String toPath;
    /**
     * Defaults to 301, the HTTP status for a permanent move; a Short holds any three-digit status
     * code.
     */
    private Short statusCode = 301;
    private Boolean isActive = true;
    /**
     * Starts at 0L on new instances; this class holds the count but never increments it.
     */
    private Long hitCount = 0L;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
