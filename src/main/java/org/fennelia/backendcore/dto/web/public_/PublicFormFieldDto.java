/*
 * Holds one form field's key, label, type name and required flag, all fixed at construction.
 */
package org.fennelia.backendcore.dto.web.public_;

public class PublicFormFieldDto {
    private String fieldKey;
    private String label;
    private String fieldType;
    /**
     * A boxed Boolean that may be null; unboxing a null value throws a NullPointerException.
     */
    private Boolean isRequired;

    public PublicFormFieldDto(String fieldKey, String label, String fieldType, Boolean isRequired) {
        this.fieldKey = fieldKey; this.label = label;
        this.fieldType = fieldType; this.isRequired = isRequired;
    }
    public String getFieldKey() { return fieldKey; }
    public String getLabel() { return label; }
    public String getFieldType() { return fieldType; }
    public Boolean getIsRequired() { return isRequired; }
}
