/*
 * Changes to an existing web collection, chosen by collectionId. There are no validation
 * annotations, so every field may be null, the id included. siteId, collectionKey and kind from
 * CreateWebCollectionPayload are absent, so those values cannot be changed through this object.
 */
package org.fennelia.backendcore.dto.web.payload;

import java.io.Serializable;

public class UpdateWebCollectionPayload implements Serializable {

    private Long collectionId;

    private String label;
    private String labelSingular;
    private String routePattern;
    private Boolean hasSeoFields;
    private Integer sortOrder;

    public Long getCollectionId()          { return collectionId; }
    public void setCollectionId(Long v)    { this.collectionId = v; }
    public String getLabel()               { return label; }
    public void setLabel(String v)         { this.label = v; }
    public String getLabelSingular()       { return labelSingular; }
    public void setLabelSingular(String v) { this.labelSingular = v; }
    public String getRoutePattern()        { return routePattern; }
    public void setRoutePattern(String v)  { this.routePattern = v; }
    public Boolean getHasSeoFields()       { return hasSeoFields; }
    public void setHasSeoFields(Boolean v) { this.hasSeoFields = v; }
    public Integer getSortOrder()          { return sortOrder; }
    public void setSortOrder(Integer v)    { this.sortOrder = v; }
}
