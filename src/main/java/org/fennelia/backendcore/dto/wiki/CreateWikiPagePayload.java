/*
 * Request bean for creating a wiki page; the title is the only validated property.
 */
package org.fennelia.backendcore.dto.wiki;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

/**
 * A new wiki page; without parentId it is a root page.
 */
public class CreateWikiPagePayload implements Serializable {

    @NotBlank(message = "title is required")
    @Size(max = 255, message = "title must be at most 255 characters")
    private String title;

    /**
     * HTML body with no constraint; any string or null is accepted here.
     */
    private String bodyHtml;

    private Long parentId;

    private Integer orderIndex;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getBodyHtml() { return bodyHtml; }
    public void setBodyHtml(String bodyHtml) { this.bodyHtml = bodyHtml; }

    public Long getParentId() { return parentId; }
    public void setParentId(Long parentId) { this.parentId = parentId; }

    public Integer getOrderIndex() { return orderIndex; }
    public void setOrderIndex(Integer orderIndex) { this.orderIndex = orderIndex; }
}
