/*
 * Read-only view of a URL attached to an entity, which is named by a type string and an id,
 * together with a label and a creation instant. The constructor sets every field once, and the
 * class exposes them only through getters, with no setters.
 */
package org.fennelia.backendcore.dto.link;

import java.time.Instant;

public class LinkDto {

    private Long id;
    private String entityType;
    private Long entityId;
    private String url;
    private String label;
    private Instant createdAt;

    public LinkDto(Long id, String entityType, Long entityId, String url, String label, Instant createdAt) {
        this.id = id;
        this.entityType = entityType;
        this.entityId = entityId;
        this.url = url;
        this.label = label;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getEntityType() {
        return entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }
}
