/*
 * Defines a content collection for a website, with its key, labels, kind, route pattern and
 * display flags; the tenant, business and site are all optional lazy links.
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
 * A content collection of a website (for example blog posts or team members), keyed by collection key within its site.
 */
@Entity
@Getter
@Setter
public class DimWebCollection {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    /**
     * Unlike the site entity's tenant, none of these three links is marked required, so a row can
     * be saved with any of them null.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tenant_id")
    private Tenant tenant;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "business_id")
    private Business business;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "site_id")
    private DimWebSite site;
    private String collectionKey;
    private String label;
    private String labelSingular;
    private String kind;
    private String routePattern;
    /**
     * Defaults for new instances: SEO fields on, sort position 0, and not a system collection;
     * rows loaded with null columns get null instead.
     */
    private Boolean hasSeoFields = true;
    private Integer sortOrder = 0;
    private Boolean isSystem = false;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
