/*
 * Stores a store product's name, description, image list, status, category, type, base price, SEO
 * fields and apparel attributes for a website; variant rows point to it, and it holds no link back
 * to them.
 */
package org.fennelia.backendcore.entity;

import java.math.BigDecimal;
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
 * A product of a website's store; its sellable variants are DimWebProductVariant rows.
 */
@Entity
@Getter
@Setter
public class DimWebProduct {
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
    private String slug;
    private String name;
    @Column(columnDefinition = "TEXT")
    private String description;
    /**
     * Kept as raw TEXT; the image list is not parsed or checked here.
     */
    @Column(columnDefinition = "TEXT")
    private String imagesJson;
    private String status;
    private String categoryKey;
    private String productType;
    private String currency;
    /**
     * BigDecimal with no scale set here, and its currency is a separate string; for example, 19.9
     * and 19.90 are unequal under equals but equal under compareTo.
     */
    private BigDecimal basePrice;
    private String metaTitle;
    @Column(columnDefinition = "TEXT")
    private String metaDescription;
    /**
     * New products sort at position 0.
     */
    private Integer sortOrder = 0;
    private String fabric;
    private String outfitKey;
    private String gender;
    private String ageGroup;
    private String badge;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
