/*
 * Request data for creating a web collection under a site. The three required fields carry
 * bean-validation rules and the rest carry none. The rules take effect only when something
 * validates the object.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;

public class CreateWebCollectionPayload implements Serializable {

    @NotNull(message = "siteId is required")
    private Long siteId;

    @NotBlank(message = "collectionKey is required")
    @Size(max = 100, message = "collectionKey must be at most 100 characters")
    private String collectionKey;

    @NotBlank(message = "label is required")
    @Size(max = 255, message = "label must be at most 255 characters")
    private String label;

    /**
     * This field and the ones after it have no constraints and may be null. Kind is free text, and
     * no fixed set of values is checked here.
     */
    private String labelSingular;

    private String kind;

    private String routePattern;

    private Boolean hasSeoFields;

    private Integer sortOrder;

    public Long getSiteId()            { return siteId; }
    public void setSiteId(Long v)      { this.siteId = v; }
    public String getCollectionKey()   { return collectionKey; }
    public void setCollectionKey(String v) { this.collectionKey = v; }
    public String getLabel()           { return label; }
    public void setLabel(String v)     { this.label = v; }
    public String getLabelSingular()   { return labelSingular; }
    public void setLabelSingular(String v) { this.labelSingular = v; }
    public String getKind()            { return kind; }
    public void setKind(String v)      { this.kind = v; }
    public String getRoutePattern()    { return routePattern; }
    public void setRoutePattern(String v) { this.routePattern = v; }
    public Boolean getHasSeoFields()   { return hasSeoFields; }
    public void setHasSeoFields(Boolean v) { this.hasSeoFields = v; }
    public Integer getSortOrder()      { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
}
