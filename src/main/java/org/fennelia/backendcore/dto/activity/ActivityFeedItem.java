package org.fennelia.backendcore.dto.activity;

import java.time.Instant;

/**
 * One entry of a record's activity feed. source tells where it came from (MANUAL, EMAIL, WHATSAPP,
 * MEETING, ATTACHMENT, LINK) and id is that source's row id. Values are set once in the
 * constructor and there are no setters.
 */
public class ActivityFeedItem {

    /**
     * Two items from different sources can share an id, so pair it with source to tell them apart.
     */
    private Long id;
    private String source;
    private String activityType;
    private String subject;
    private String body;
    private Instant occurredAt;
    private Integer createdBy;
    private Instant createdAt;

    /**
     * Every argument is stored as given, and null is accepted for any of them.
     */
    public ActivityFeedItem(Long id, String source, String activityType, String subject, String body,
                            Instant occurredAt, Integer createdBy, Instant createdAt) {
        this.id = id;
        this.source = source;
        this.activityType = activityType;
        this.subject = subject;
        this.body = body;
        this.occurredAt = occurredAt;
        this.createdBy = createdBy;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getSource() {
        return source;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public Instant getOccurredAt() {
        return occurredAt;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }
}
