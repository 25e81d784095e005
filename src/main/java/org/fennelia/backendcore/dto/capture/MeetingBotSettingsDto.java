/*
 * Read-only view of meeting-bot settings that reports through a boolean whether an API key exists,
 * and has no field that holds the key itself.
 */
package org.fennelia.backendcore.dto.capture;

public class MeetingBotSettingsDto {
    private String provider;
    private boolean hasApiKey;
    private java.time.Instant updatedAt;

    public MeetingBotSettingsDto(String provider, boolean hasApiKey, java.time.Instant updatedAt) {
        this.provider = provider;
        this.hasApiKey = hasApiKey;
        this.updatedAt = updatedAt;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * JavaBeans naming turns this getter into the property hasApiKey.
     */
    public boolean isHasApiKey() {
        return hasApiKey;
    }

    public java.time.Instant getUpdatedAt() {
        return updatedAt;
    }
}
