/*
 * Maps one web collection entry: its slug, locale and status, its display order, its own field
 * values as JSON, and its SEO and social-sharing tags. All links, including the tenant, are
 * optional lazy relations.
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
 * One content entry of a web collection in one locale, with its field data and SEO metadata.
 */
@Entity
@Getter
@Setter
public class FactWebEntry {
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
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "collection_id")
    private DimWebCollection collection;
    /**
     * No uniqueness of slug per collection and locale is declared here.
     */
    private String slug;
    private String title;
    private String locale;
    private String status;
    /**
     * sortOrder defaults to 0 and isFeatured to false on new instances; rows loaded from the
     * database take their stored values.
     */
    private Integer sortOrder = 0;
    private Boolean isFeatured = false;
    private Instant publishedAt;
    /**
     * LONGTEXT is a MySQL/MariaDB type, so this column definition ties the generated schema to
     * such a database. The JSON is not parsed here.
     */
    @Column(columnDefinition = "LONGTEXT")
    private String dataJson;
    private String metaTitle;
    @Column(columnDefinition = "TEXT")
    private String metaDescription;
    @Column(columnDefinition = "TEXT")
    private String metaKeywords;
    private String canonicalUrl;
    private String ogTitle;
    @Column(columnDefinition = "TEXT")
    private String ogDescription;
    private String ogImage;
    private String twitterCard;
    private String robots;
    /**
     * structuredDataJson holds raw JSON text, stored as given.
     */
    @Column(columnDefinition = "TEXT")
    private String structuredDataJson;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
