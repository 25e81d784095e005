/*
 * Immutable read model of a stored wiki page, set once by its constructor and read through
 * getters.
 */
package org.fennelia.backendcore.dto.wiki;

import java.time.Instant;

/**
 * Read-only view of a wiki page; parentId is null for a root page.
 */
public class WikiPageDto {

    private Long id;
    private Long projectId;
    private Long parentId;
    private String title;
    private String bodyHtml;
    /**
     * Integer, so it can be null when no position is supplied.
     */
    private Integer orderIndex;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * The first three parameters are all Long, so swapping id, projectId or parentId still
     * compiles.
     */
    public WikiPageDto(Long id, Long projectId, Long parentId, String title, String bodyHtml,
                       Integer orderIndex, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.projectId = projectId;
        this.parentId = parentId;
        this.title = title;
        this.bodyHtml = bodyHtml;
        this.orderIndex = orderIndex;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getProjectId() { return projectId; }
    public Long getParentId() { return parentId; }
    public String getTitle() { return title; }
    public String getBodyHtml() { return bodyHtml; }
    public Integer getOrderIndex() { return orderIndex; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
