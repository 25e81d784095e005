/*
 * Carries one capture-session record as read-only values. The constructor takes all eight fields
 * in order and the class has only getters, so every value is fixed once the object is built.
 */
package org.fennelia.backendcore.dto.capture;

public class CaptureSessionDto {
    private Long id;
    private Long meetingId;
    private String provider;
    /**
     * This is a boxed Integer, so it may be null, and unboxing a null attempt into an int throws
     * NullPointerException.
     */
    private Integer attempt;
    private String status;
    private String transcribeJobId;
    private String error;
    private java.time.Instant createdAt;

    /**
     * Arguments are positional and several share the type String, so swapping provider, status,
     * transcribeJobId or error still compiles but puts the values in the wrong fields.
     */
    public CaptureSessionDto(Long id, Long meetingId, String provider, Integer attempt, String status,
            String transcribeJobId, String error, java.time.Instant createdAt) {
        this.id = id;
        this.meetingId = meetingId;
        this.provider = provider;
        this.attempt = attempt;
        this.status = status;
        this.transcribeJobId = transcribeJobId;
        this.error = error;
        this.createdAt = createdAt;
    }

    public Long getId() {
        return id;
    }

    public Long getMeetingId() {
        return meetingId;
    }

    public String getProvider() {
        return provider;
    }

    public Integer getAttempt() {
        return attempt;
    }

    public String getStatus() {
        return status;
    }

    public String getTranscribeJobId() {
        return transcribeJobId;
    }

    public String getError() {
        return error;
    }

    public java.time.Instant getCreatedAt() {
        return createdAt;
    }
}
