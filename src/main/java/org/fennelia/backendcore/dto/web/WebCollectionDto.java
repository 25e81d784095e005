/*
 * Carries one web collection for reading: all twelve values arrive through the constructor in
 * declaration order and come back through one-line getters, with no setters to change them
 * afterward. A collection belongs to a site through siteId and has a collectionKey, singular and
 * plural labels, a kind, a route pattern and a sortOrder, next to its timestamps.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

public class WebCollectionDto {

    private Long id;
    private Long siteId;
    private String collectionKey;
    private String label;
    private String labelSingular;
    private String kind;
    private String routePattern;
    private Boolean hasSeoFields;
    private Boolean isSystem;
    private Integer sortOrder;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Nothing is checked or defaulted here; any argument may be null and is stored as given.
     */
    public WebCollectionDto(Long id, Long siteId, String collectionKey,
                            String label, String labelSingular, String kind,
                            String routePattern, Boolean hasSeoFields, Boolean isSystem,
                            Integer sortOrder, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.siteId = siteId;
        this.collectionKey = collectionKey;
        this.label = label;
        this.labelSingular = labelSingular;
        this.kind = kind;
        this.routePattern = routePattern;
        this.hasSeoFields = hasSeoFields;
        this.isSystem = isSystem;
        this.sortOrder = sortOrder;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getSiteId() { return siteId; }
    public String getCollectionKey() { return collectionKey; }
    public String getLabel() { return label; }
    public String getLabelSingular() { return labelSingular; }
    public String getKind() { return kind; }
    public String getRoutePattern() { return routePattern; }
    /**
     * These return Boolean wrappers, so they can be null, and unboxing a null into boolean throws
     * NullPointerException.
     */
    public Boolean getHasSeoFields() { return hasSeoFields; }
    public Boolean getIsSystem() { return isSystem; }
    public Integer getSortOrder() { return sortOrder; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
