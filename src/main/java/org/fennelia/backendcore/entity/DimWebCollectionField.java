/*
 * Describes one field inside a web collection, with its key, type, help text, required and
 * localized flags, length limit and JSON editor config; the entity carries tenant, business and
 * site links alongside the collection link.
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
 * A field definition of a web content collection (key, type, validation and editor config).
 */
@Entity
@Getter
@Setter
public class DimWebCollectionField {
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
     * Points to the owning collection. The site link is stored separately, so nothing here keeps
     * the two consistent.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "collection_id")
    private DimWebCollection collection;
    private String fieldKey;
    private String label;
    private String fieldType;
    @Column(columnDefinition = "TEXT")
    private String helpText;
    private Boolean isRequired = false;
    private Boolean isLocalized = false;
    /**
     * No default, so null means no limit is recorded; a value such as 120 is only stored, and this
     * class does not enforce it.
     */
    private Integer maxLength;
    @Column(columnDefinition = "TEXT")
    private String configJson;
    /**
     * Fields start at sort position 0, so new fields tie until they are reordered.
     */
    private Integer sortOrder = 0;
    private Boolean isDeleted = false;
    private Instant createdAt;
    private Integer createdBy;
    private Instant updatedAt;
    private Integer updatedBy;
}
