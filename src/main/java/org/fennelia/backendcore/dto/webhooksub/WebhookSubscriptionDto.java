/*
 * Immutable read model of a stored webhook subscription, filled through a seven-argument
 * constructor and read through getters, with no setters.
 */
package org.fennelia.backendcore.dto.webhooksub;

import java.time.Instant;
import java.util.List;

/**
 * Read-only view of a webhook subscription; it never carries the signing secret.
 */
public class WebhookSubscriptionDto {

    private Long id;
    private String name;
    private String targetUrl;
    /** Empty means every event. */
    private List<String> eventTypes;
    /**
     * Primitive boolean, so unlike every other field it can never be null.
     */
    private boolean enabled;
    private Instant createdAt;
    private Instant updatedAt;

    public WebhookSubscriptionDto(Long id, String name, String targetUrl, List<String> eventTypes,
                                  boolean enabled, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.name = name;
        this.targetUrl = targetUrl;
        // The caller's list reference is kept as is, so later changes to that list show through
        // this object.
        this.eventTypes = eventTypes;
        this.enabled = enabled;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public String getName() { return name; }
    public String getTargetUrl() { return targetUrl; }
    public List<String> getEventTypes() { return eventTypes; }
    public boolean isEnabled() { return enabled; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
