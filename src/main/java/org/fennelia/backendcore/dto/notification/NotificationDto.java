/*
 * Read-only snapshot of one notification for output: its category, title, body, link, read flag
 * and pinning state. The constructor assigns every field once, and the class only reads them
 * afterwards.
 */
package org.fennelia.backendcore.dto.notification;

import java.time.Instant;

public class NotificationDto {

    private Long id;
    private String category;
    private String title;
    private String body;
    private String linkUrl;
    /**
     * isPinned and pinnedUntil are stored separately and never compared with the current time, so
     * a pinnedUntil in the past still reads back as given. Both flags are boxed Booleans and may
     * be null.
     */
    private Boolean isPinned;
    private Instant pinnedUntil;
    private Boolean isRead;
    private Instant createdAt;

    public NotificationDto(Long id, String category, String title, String body, String linkUrl,
                           Boolean isPinned, Instant pinnedUntil, Boolean isRead, Instant createdAt) {
        this.id = id;
        this.category = category;
        this.title = title;
        this.body = body;
        this.linkUrl = linkUrl;
        this.isPinned = isPinned;
        this.pinnedUntil = pinnedUntil;
        this.isRead = isRead;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Boolean getIsPinned() {
        return isPinned;
    }

    public Instant getPinnedUntil() {
        return pinnedUntil;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public Instant getCreatedAt() {
        return createdAt;
    }
}
