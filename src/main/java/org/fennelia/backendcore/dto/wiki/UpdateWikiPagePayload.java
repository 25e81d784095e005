/*
 * Carries the fields of a wiki page update, each left null when not supplied. Only setParentId
 * records that it was called, so parentId alone can distinguish an explicit null from absence.
 */
package org.fennelia.backendcore.dto.wiki;

import jakarta.validation.constraints.Size;

import java.io.Serializable;

/** Partial update payload; distinguishes an absent parentId from an explicitly null one. */
public class UpdateWikiPagePayload implements Serializable {

    @Size(max = 255, message = "title must be at most 255 characters")
    private String title;

    private String bodyHtml;

    private Long parentId;
    private Integer orderIndex;

    /**
     * Starts false and is set only by setParentId; nothing resets it.
     */
    private boolean parentIdProvided;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public void setBodyHtml(String bodyHtml) {
        this.bodyHtml = bodyHtml;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
        // The flag is set on every call, so setParentId(null) gives parentId null with the flag
        // true, while a payload that never had it set gives null with false.
        this.parentIdProvided = true;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isParentIdProvided() {
        return parentIdProvided;
    }
}
