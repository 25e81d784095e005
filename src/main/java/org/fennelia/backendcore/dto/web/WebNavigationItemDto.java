/*
 * Holds one navigation item for responses. It is filled once through the constructor and read back
 * through getters only, since it has no setters.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

/**
 * Response DTO for a navigation item.
 */
public class WebNavigationItemDto {

    /**
     * Every field is a wrapper type, so any of them may be null. Callers that read sortOrder or
     * openInNewTab must check for null before unboxing, or they get a NullPointerException.
     */
    private Long id;
    private Long siteId;
    private Long parentId;
    private String location;
    private String columnTitle;
    private String label;
    private String href;
    private Boolean openInNewTab;
    private Integer sortOrder;
    private Boolean isActive;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Arguments are positional and several share a type: three Longs, four Strings and two
     * Instants. Swapping id with siteId, or label with href, still compiles and silently mislabels
     * the data.
     */
    public WebNavigationItemDto(Long id, Long siteId, Long parentId, String location, String columnTitle,
                             String label, String href, Boolean openInNewTab, Integer sortOrder,
                             Boolean isActive, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.siteId = siteId;
        this.parentId = parentId;
        this.location = location;
        this.columnTitle = columnTitle;
        this.label = label;
        this.href = href;
        this.openInNewTab = openInNewTab;
        this.sortOrder = sortOrder;
        this.isActive = isActive;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getSiteId() { return siteId; }
    public Long getParentId() { return parentId; }
    public String getLocation() { return location; }
    public String getColumnTitle() { return columnTitle; }
    public String getLabel() { return label; }
    public String getHref() { return href; }
    public Boolean getOpenInNewTab() { return openInNewTab; }
    public Integer getSortOrder() { return sortOrder; }
    /**
     * The getter is named getIsActive rather than isActive because bean introspection uses the is
     * prefix only for primitive boolean. This getter exposes the property as isActive.
     */
    public Boolean getIsActive() { return isActive; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
