/*
 * Holds one redirect for responses. It is set once in the constructor and exposed only through
 * getters.
 */
package org.fennelia.backendcore.dto.web;

import java.time.Instant;

/**
 * Response DTO for a redirect.
 */
public class WebRedirectDto {

    private Long id;
    private Long siteId;
    private String fromPath;
    private String toPath;
    /**
     * The Short and Long wrappers allow null, so unboxing statusCode or hitCount without a check
     * throws NullPointerException when the value is absent.
     */
    private Short statusCode;
    private Boolean isActive;
    private Long hitCount;
    private Instant createdAt;
    private Instant updatedAt;

    /**
     * fromPath and toPath are adjacent Strings, so swapping them at a call site still compiles and
     * reverses the redirect.
     */
    public WebRedirectDto(Long id, Long siteId, String fromPath, String toPath, Short statusCode,
                       Boolean isActive, Long hitCount, Instant createdAt, Instant updatedAt) {
        this.id = id;
        this.siteId = siteId;
        this.fromPath = fromPath;
        this.toPath = toPath;
        this.statusCode = statusCode;
        this.isActive = isActive;
        this.hitCount = hitCount;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() { return id; }
    public Long getSiteId() { return siteId; }
    public String getFromPath() { return fromPath; }
    public String getToPath() { return toPath; }
    public Short getStatusCode() { return statusCode; }
    public Boolean getIsActive() { return isActive; }
    public Long getHitCount() { return hitCount; }
    public Instant getCreatedAt() { return createdAt; }
    public Instant getUpdatedAt() { return updatedAt; }
}
