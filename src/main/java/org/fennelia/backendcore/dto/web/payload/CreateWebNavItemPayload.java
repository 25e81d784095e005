/*
 * Holds the input for creating one navigation link on a site. Validation needs a non-null siteId
 * and a non-blank location and label. parentId, columnTitle, href, openInNewTab and sortOrder are
 * optional.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public class CreateWebNavItemPayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    /**
     * parentId is an optional Long; nothing here checks that it names an existing item.
     */
    private Long parentId;
    @NotBlank(message = "location is required")
    private String location;

    private String columnTitle;
    @NotBlank(message = "label is required")
    private String label;

    /**
     * href is optional and unvalidated, so a relative path, an absolute URL or null all pass.
     */
    private String href;
    private Boolean openInNewTab;
    private Integer sortOrder;

    public Long getSiteId() { return siteId; }
    public void setSiteId(Long v) { this.siteId = v; }
    public Long getParentId() { return parentId; }
    public void setParentId(Long v) { this.parentId = v; }
    public String getLocation() { return location; }
    public void setLocation(String v) { this.location = v; }
    public String getColumnTitle() { return columnTitle; }
    public void setColumnTitle(String v) { this.columnTitle = v; }
    public String getLabel() { return label; }
    public void setLabel(String v) { this.label = v; }
    public String getHref() { return href; }
    public void setHref(String v) { this.href = v; }
    public Boolean getOpenInNewTab() { return openInNewTab; }
    public void setOpenInNewTab(Boolean v) { this.openInNewTab = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
}
