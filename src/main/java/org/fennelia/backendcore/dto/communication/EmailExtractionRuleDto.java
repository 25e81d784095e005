package org.fennelia.backendcore.dto.communication;

import java.time.Instant;

/**
 * One extraction rule as the API shows it, with values fixed at construction. patternType is
 * HTML_SELECTOR for a CSS selector on the HTML body; anything else is a regex on the text body.
 */
public class EmailExtractionRuleDto {
    private Long id;
    private String name;
    /**
     * Key under which the matched value appears in the extraction result.
     */
    private String fieldKey;
    private String patternType;
    private String pattern;
    /**
     * Primitive boolean, so the view never shows an unknown state; it is true or false.
     */
    private boolean active;
    /**
     * Instant values are points on the UTC timeline, with no time zone attached.
     */
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Takes all eight values in field order; swapping two String arguments compiles but mislabels
     * the rule.
     */
    public EmailExtractionRuleDto(Long id, String name, String fieldKey, String patternType, String pattern,
                                  boolean active, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.name = name;
        this.fieldKey = fieldKey;
        this.patternType = patternType;
        this.pattern = pattern;
        this.active = active;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public String getPatternType() {
        return patternType;
    }

    public String getPattern() {
        return pattern;
    }

    public boolean isActive() {
        return active;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public Instant getUpdatedAt() {
        return updatedAt;
    }
}
