/*
 * Carries one field definition of a web collection, tied to its collection by collectionId:
 * thirteen values go in through the constructor and come out through plain getters, with no
 * setters. Besides its key, label, type and help text, a field has required and localized flags, a
 * maxLength, a sortOrder, and extra settings kept as raw JSON text.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

public class WebCollectionFieldDto {

    private Long id;
    private Long collectionId;
    private String fieldKey;
    private String label;
    private String fieldType;
    private String helpText;
    private Boolean isRequired;
    private Boolean isLocalized;
    private Integer maxLength;
    /**
     * Kept as an unparsed String; this class neither parses it nor checks that it is valid JSON.
     */
    private String configJson;
    private Integer sortOrder;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Positional and unchecked: fieldKey, label, fieldType and helpText are four Strings in a row,
     * so a misordered call still compiles.
     */
    public WebCollectionFieldDto(Long id, Long collectionId, String fieldKey, String label,
                                 String fieldType, String helpText, Boolean isRequired,
                                 Boolean isLocalized, Integer maxLength, String configJson,
                                 Integer sortOrder, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.collectionId = collectionId;
        this.fieldKey = fieldKey;
        this.label = label;
        this.fieldType = fieldType;
        this.helpText = helpText;
        this.isRequired = isRequired;
        this.isLocalized = isLocalized;
        this.maxLength = maxLength;
        this.configJson = configJson;
        this.sortOrder = sortOrder;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getCollectionId() { return collectionId; }
    public String getFieldKey() { return fieldKey; }
    public String getLabel() { return label; }
    public String getFieldType() { return fieldType; }
    public String getHelpText() { return helpText; }
    public Boolean getIsRequired() { return isRequired; }
    public Boolean getIsLocalized() { return isLocalized; }
    public Integer getMaxLength() { return maxLength; }
    public String getConfigJson() { return configJson; }
    public Integer getSortOrder() { return sortOrder; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
