/*
 * Carries the input for adding one field definition to a collection, as a mutable bean with a
 * no-argument constructor, getters and setters. Four members carry Jakarta Bean Validation
 * constraints: a validator rejects the payload when collectionId is null, or when fieldKey, label
 * or fieldType is null or only whitespace. All other members are optional.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

public class CreateWebCollectionFieldPayload implements Serializable {

    @NotNull(message = "collectionId is required")
    private Long collectionId;

    @NotBlank(message = "fieldKey is required")
    private String fieldKey;

    @NotBlank(message = "label is required")
    private String label;

    @NotBlank(message = "fieldType is required")
    private String fieldType;

    private String helpText;
    /**
     * These wrapper types stay null when a client omits them, so an absent value can be told apart
     * from false or zero.
     */
    private Boolean isRequired;
    private Boolean isLocalized;
    private Integer maxLength;
    private String configJson;
    private Integer sortOrder;

    public Long getCollectionId() { return collectionId; }
    public void setCollectionId(Long v) { this.collectionId = v; }
    public String getFieldKey() { return fieldKey; }
    public void setFieldKey(String v) { this.fieldKey = v; }
    public String getLabel() { return label; }
    public void setLabel(String v) { this.label = v; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String v) { this.fieldType = v; }
    public String getHelpText() { return helpText; }
    public void setHelpText(String v) { this.helpText = v; }
    public Boolean getIsRequired() { return isRequired; }
    public void setIsRequired(Boolean v) { this.isRequired = v; }
    public Boolean getIsLocalized() { return isLocalized; }
    public void setIsLocalized(Boolean v) { this.isLocalized = v; }
    public Integer getMaxLength() { return maxLength; }
    public void setMaxLength(Integer v) { this.maxLength = v; }
    public String getConfigJson() { return configJson; }
    public void setConfigJson(String v) { this.configJson = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
}
