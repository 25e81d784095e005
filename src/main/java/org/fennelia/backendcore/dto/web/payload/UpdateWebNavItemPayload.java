/*
 * Mutable bean that describes an edit to one navigation item, found by navItemId. It carries the
 * item's parent, column heading, label, link target, new-tab flag, order and active flag. Every
 * property is a reference type, so any can be null.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebNavItemPayload implements Serializable {

    private Long navItemId;
    /**
     * A null here cannot be told apart from the property being absent from the request, since both
     * leave the field null.
     */
    private Long parentId;
    private String columnTitle;
    private String label;
    private String href;
    private Boolean openInNewTab;
    private Integer sortOrder;
    private Boolean isActive;

    public Long getNavItemId() { return navItemId; }
    public void setNavItemId(Long v) { this.navItemId = v; }
    public Long getParentId() { return parentId; }
    public void setParentId(Long v) { this.parentId = v; }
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
    public Boolean getIsActive() { return isActive; }
    public void setIsActive(Boolean v) { this.isActive = v; }
}
