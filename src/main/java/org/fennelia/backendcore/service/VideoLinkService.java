/*
 * Turns a video-link request into a meeting join URL by checking the provider, filling in defaults
 * for the topic and times, and then upper-casing the provider to choose the Zoom or the Google
 * Meet path. The Zoom path gets the stored credentials from VideoProviderSettingsService,
 * exchanges them for an access token, and creates a meeting sized in whole minutes. The Meet path
 * finds the tenant's connected Gmail account through the same settings service, gets a token for
 * it, and creates a calendar event. Either path throws IllegalArgumentException if the tenant has
 * not configured that provider yet.
 */
package org.fennelia.backendcore.service;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.GoogleCalendarApiClient;
import org.fennelia.backendcore.client.ZoomApiClient;
import org.fennelia.backendcore.dto.communication.payload.GenerateVideoLinkPayload;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Generates a join link for a video meeting (Zoom or Google Meet), using the
 * provider named in the request and the credentials or connected account that
 * provider needs for the current tenant.
 */
@Service
public class VideoLinkService {

    /**
     * The request's provider is upper-cased before it is compared with these keys, so "zoom" or
     * "Zoom" also selects the Zoom path.
     */
    private static final String PROVIDER_ZOOM = "ZOOM";
    private static final String PROVIDER_GOOGLE_MEET = "GOOGLE_MEET";

    private final VideoProviderSettingsService settingsService;
    private final ZoomApiClient zoomApiClient;
    private final GoogleCalendarApiClient googleCalendarApiClient;
    private final MailOAuthService mailOAuthService;

    public VideoLinkService(VideoProviderSettingsService settingsService,
                             ZoomApiClient zoomApiClient,
                             GoogleCalendarApiClient googleCalendarApiClient,
                             MailOAuthService mailOAuthService) {
        this.settingsService = settingsService;
        this.zoomApiClient = zoomApiClient;
        this.googleCalendarApiClient = googleCalendarApiClient;
        this.mailOAuthService = mailOAuthService;
    }

    /**
     * Generates a join link for the requested provider. Returns the raw URL
     * string, not a full DTO.
     */
    public String generateLink(GenerateVideoLinkPayload payload) {
        // Only null is rejected here; a blank provider upper-cases to an empty string, reaches the
        // default branch and is reported as unsupported.
        if (payload.getProvider() == null) {
            throw new IllegalArgumentException("provider is required (ZOOM or GOOGLE_MEET)");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // A missing or whitespace-only topic becomes "Meeting".
        String topic = (payload.getTopic() != null && !payload.getTopic().isBlank()) ? payload.getTopic() : "Meeting";
        Instant startAt = parseOrNow(payload.getStartAt());
        // The end defaults to the start plus 30 minutes, so a start of 10:00 with no end gives
        // 10:30; the end is not compared with the start here.
        Instant endAt = parseOrDefault(payload.getEndAt(), startAt.plus(Duration.ofMinutes(30)));

        return switch (payload.getProvider().toUpperCase()) {
            case PROVIDER_ZOOM -> generateZoomLink(tenantId, topic, startAt, endAt);
            case PROVIDER_GOOGLE_MEET -> generateGoogleMeetLink(tenantId, topic, startAt, endAt);
            default -> throw new IllegalArgumentException("Unsupported video provider: " + payload.getProvider());
        };
    }

    private String generateZoomLink(Integer tenantId, String topic, Instant startAt, Instant endAt) {
        // The map holds the three keys written by VideoProviderSettingsService.updateSettings, and
        // the values are cast to String here.
        Map<String, Object> creds = settingsService.resolveZoomCredentials(tenantId);
        String accessToken = zoomApiClient.fetchAccessToken(
                (String) creds.get("accountId"), (String) creds.get("clientId"), (String) creds.get("clientSecret"));
        // The minutes are truncated and then raised to at least 1, so 10:00 to 10:30 gives 30,
        // 10:00 to 10:00:45 gives 0 and becomes 1, and an end before the start also becomes 1.
        int durationMinutes = (int) Math.max(1, Duration.between(startAt, endAt).toMinutes());
        return zoomApiClient.createMeeting(accessToken, topic, startAt, durationMinutes).joinUrl();
    }

    private String generateGoogleMeetLink(Integer tenantId, String topic, Instant startAt, Instant endAt) {
        DimMailAccount account = settingsService.resolveConnectedGoogleAccount(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("No connected Google account found — connect one under Communication > Mail Settings first."));
        // Obtains a usable access token for the connected account before calling Calendar.
        String accessToken = mailOAuthService.getFreshAccessToken(account);
        // The string that createMeetEvent returns is passed back as the link without further
        // handling.
        return googleCalendarApiClient.createMeetEvent(accessToken, topic, startAt, endAt);
    }

    /**
     * A missing value or any exception thrown while parsing falls back to the current time, so a
     * bad start never fails the request.
     */
    private Instant parseOrNow(String iso) {
        if (iso == null || iso.isBlank()) return Instant.now();
        try {
            return Instant.parse(iso);
        } catch (Exception ex) {
            return Instant.now();
        }
    }

    /**
     * Works like parseOrNow but falls back to the given instant, which lets the end default depend
     * on the start that was already resolved.
     */
    private Instant parseOrDefault(String iso, Instant fallback) {
        if (iso == null || iso.isBlank()) return fallback;
        try {
            return Instant.parse(iso);
        } catch (Exception ex) {
            return fallback;
        }
    }
}
