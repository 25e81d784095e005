/*
 * Read-only record of an internal comment on mail: its id, the author's user id and display label,
 * the text, and when it was written, all set once through the constructor.
 */
package org.fennelia.backendcore.dto.communication;

public class MailInternalCommentDto {
    private Long id;
    /**
     * This is a boxed Integer, so it can be null, and unboxing a null value to int throws
     * NullPointerException.
     */
    private Integer authorUserId;
    private String authorLabel;
    private String body;
    private java.time.Instant createdAt;

    public MailInternalCommentDto(Long id, Integer authorUserId, String authorLabel, String body, java.time.Instant createdAt) {
        this.id = id;
        this.authorUserId = authorUserId;
        this.authorLabel = authorLabel;
        this.body = body;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public Integer getAuthorUserId() {
        return authorUserId;
    }

    public String getAuthorLabel() {
        return authorLabel;
    }

    public String getBody() {
        return body;
    }

    public java.time.Instant getCreatedAt() {
        return createdAt;
    }
}
