/*
 * Describes one field of a form, nested in CreateWebFormPayload's field list, where the cascading
 * @Valid applies this class's constraint to each element.
 */
package org.fennelia.backendcore.dto.web.payload;

import jakarta.validation.constraints.NotBlank;

import java.io.Serializable;

public class FormFieldPayload implements Serializable {

    /**
     * This is the only constraint: fieldKey must hold non-whitespace text, while label and
     * fieldType may be null.
     */
    @NotBlank(message = "fieldKey is required")
    private String fieldKey;

    private String label;
    private String fieldType;
    private Boolean isRequired;
    private Integer sortOrder;
    /**
     * Extra field settings arrive as an unparsed JSON string.
     */
    private String configJson;

    public String getFieldKey() { return fieldKey; }
    public void setFieldKey(String v) { this.fieldKey = v; }
    public String getLabel() { return label; }
    public void setLabel(String v) { this.label = v; }
    public String getFieldType() { return fieldType; }
    public void setFieldType(String v) { this.fieldType = v; }
    public Boolean getIsRequired() { return isRequired; }
    public void setIsRequired(Boolean v) { this.isRequired = v; }
    public Integer getSortOrder() { return sortOrder; }
    public void setSortOrder(Integer v) { this.sortOrder = v; }
    public String getConfigJson() { return configJson; }
    public void setConfigJson(String v) { this.configJson = v; }
}
