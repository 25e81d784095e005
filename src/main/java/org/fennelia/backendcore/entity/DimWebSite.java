/*
 * Holds a website's identity, domains, locale, SEO defaults, analytics IDs, contact details,
 * theme, and shipping and cash-on-delivery settings for a required tenant and an optional
 * business; other web entities link to it through their site column.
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
 * A website of one business; the public storefront finds it by its public site key.
 */
@Entity
@Getter
@Setter
public class DimWebSite {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "tenant_id", nullable = false)
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    private String name;
    private String slug;
    /**
     * Declared unique for schema generation, so where that constraint exists in the database, two
     * sites cannot share a public key.
     */
    @Column(unique = true)
    private String publicSiteKey;
    private String primaryDomain;
    /**
     * JSON lists and objects such as this one are stored as raw TEXT; this class neither parses
     * nor validates them.
     */
    @Column(columnDefinition = "TEXT")
    private String additionalDomainsJson;
    private String defaultLocale;
    /**
     * New sites start unpublished.
     */
    private Boolean isPublished = false;
    private String seoTitleTemplate;
    @Column(columnDefinition = "TEXT")
    private String defaultMetaDescription;
    private String defaultOgImage;
    private String defaultRobots;
    private String faviconUrl;
    private String googleAnalyticsId;
    private String googleTagManagerId;
    private String googleSiteVerification;
    private String companyName;
    private String tagline;
    private String contactPhone;
    private String contactEmail;
    private String address;
    @Column(columnDefinition = "TEXT")
    private String regionsServedJson;
    @Column(columnDefinition = "TEXT")
    private String socialLinksJson;
    @Column(columnDefinition = "TEXT")
    private String themeJson;
    private String notifyEmails;
    /**
     * Amounts are whole cents in Integer fields: for example, 1999 means 19.99 in the major unit,
     * and the largest value is 2,147,483,647 cents. None of the five has a default, so any can be
     * null.
     */
    private Integer standardShippingCents;
    private Integer freeShippingThresholdCents;
    private Integer expressShippingCents;
    private Integer codFeeCents;
    private Integer codMaxOrderCents;
    @Column(columnDefinition = "TEXT")
    private String codCountriesJson;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
