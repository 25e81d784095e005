/*
 * Carries a label's id, name, colour, owning business and its two timestamps out to readers. All
 * of them are filled by one constructor call.
 */
package org.fennelia.backendcore.dto.label;

import java.time.Instant;

/**
 * Read-only view of a label with the business it came from. Values are set once in the
 * constructor and there are no setters.
 */
public class LabelDto {

    private Long id;
    private String name;
    private String color;
    private Integer businessId;
    private String businessName;
    /**
     * An Instant is a point on the UTC timeline with no zone, so any local-time display is up to
     * the reader.
     */
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * Argument order matters here. name, color and businessName are all Strings, and createdAt and
     * updatedAt are both Instants, so swapped arguments still compile.
     */
    public LabelDto(Long id, String name, String color, Integer businessId, String businessName, Instant createdAt,
                    Instant updatedAt) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.businessId = businessId;
        this.businessName = businessName;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }

    public Instant getUpdatedAt() {
        return updatedAt;
    }
}
