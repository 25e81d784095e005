/*
 * Snapshot of video-call settings: a default provider name plus two readiness flags. All three are
 * set once by the constructor and then only read, since there are no setters, and the provider
 * string is stored without checks.
 */
package org.fennelia.backendcore.dto.communication;

public class VideoProviderSettingsDto {

    private String defaultProvider;
    private boolean zoomConfigured;
    private boolean googleAccountConnected;

    public VideoProviderSettingsDto(String defaultProvider, boolean zoomConfigured, boolean googleAccountConnected) {
        this.defaultProvider = defaultProvider;
        this.zoomConfigured = zoomConfigured;
        this.googleAccountConnected = googleAccountConnected;
    }

    public String getDefaultProvider() { return defaultProvider; }
    public boolean isZoomConfigured() { return zoomConfigured; }
    public boolean isGoogleAccountConnected() { return googleAccountConnected; }
}
