/*
 * Persists a website page's slug, route, status, layout JSON and SEO fields, linked lazily to
 * tenant, business and site, with ordering and audit columns.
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
 * A page of a website with its route, layout JSON and SEO metadata.
 */
@Entity
@Getter
@Setter
public class DimWebPage {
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
    /**
     * slug and route are separate columns, and this mapping declares no unique constraint on
     * either.
     */
    private String slug;
    private String title;
    private String route;
    private String status;
    /**
     * Uses a larger text column type than the TEXT used for the meta description; the layout JSON
     * stays an unparsed string here.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String layoutJson;
    private String metaTitle;
    @Column(columnDefinition = "TEXT")
    private String metaDescription;
    private String ogImage;
    private Integer sortOrder = 0;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
