/*
 * Drives meeting bots on a self-hosted Vexa server over REST, through one RestClient built from
 * the configured base URL with fixed timeouts. Before a bot is created, dispatch turns the
 * meeting's join link into a platform and per-platform ids through ProcessingClient, then reduces
 * them to the single native meeting id Vexa expects. The bot id returned by dispatch is what stop
 * (a DELETE) and downloadRecording later address. Every request carries the server key in an
 * X-API-Key header, and each RestClientException is rethrown as an IllegalStateException that
 * keeps the cause.
 */
package org.fennelia.backendcore.client.capture;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Duration;

import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.fennelia.backendcore.client.ProcessingClient;
import org.fennelia.backendcore.config.AbosVexaProperties;
import org.fennelia.backendcore.entity.FactMeeting;

/**
 * Drives a meeting bot via a self-hosted Vexa instance. Like
 * {@link AttendeeCaptureProvider}, one shared server-wide API key
 * ({@link AbosVexaProperties#getApiKey()}) covers the Vexa instance; the per-tenant
 * {@code apiKey} argument is ignored.
 *
 * <p>Delegates join-URL → platform/native-id extraction to {@link ProcessingClient#parseJoinUrl}.
 */
@Component
public class VexaCaptureProvider implements BotCaptureProvider {

    /**
     * Provides the base URL, the configured check and the key sent in each X-API-Key header.
     */
    private final AbosVexaProperties properties;
    /**
     * Used only by dispatch, to parse the join link.
     */
    private final ProcessingClient processingClient;
    /**
     * Shared by all three operations, so the base URL and timeouts apply to every request.
     */
    private final RestClient restClient;

    public VexaCaptureProvider(AbosVexaProperties properties, ProcessingClient processingClient) {
        this.properties = properties;
        this.processingClient = processingClient;
        // The timeouts match the Attendee client: 5000 ms to connect and 15000 ms to read, after
        // which a RestClientException is raised and converted by each operation.
        var requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(5_000);
        requestFactory.setReadTimeout((int) Duration.ofSeconds(15).toMillis());
        this.restClient = RestClient.builder()
                .baseUrl(properties.getBaseUrl())
                .requestFactory(requestFactory)
                .build();
    }

    @Override
    public String providerKey() {
        // Must stay unique among providers, because the registry's Collectors.toMap rejects
        // duplicate keys.
        return "vexa";
    }

    @Override
    public DispatchResult dispatch(FactMeeting meeting, String apiKey) {
        // Runs before any parsing or network call, so an unconfigured server fails fast.
        if (!properties.isConfigured()) {
            throw new IllegalStateException("Vexa is not configured (abos.vexa.api-key is not set)");
        }
        // A null or blank link is rejected before the processing engine is called.
        if (meeting.getLink() == null || meeting.getLink().isBlank()) {
            throw new IllegalArgumentException("Meeting has no join URL to dispatch a bot to");
        }
        // Vexa joins by (platform, native_meeting_id), not by raw URL — needs the URL parsed
        // (via the processing engine) and the relevant id pulled out per platform.
        var tenantId = meeting.getTenant().getId();
        // Parsing is scoped to the meeting's tenant and owner user, and the result supplies the
        // platform name plus a map of ids.
        var parsedJoinUrl = processingClient.parseJoinUrl(tenantId, meeting.getOwnerUser(), meeting.getLink());
        // A null platform means the link was not recognised, and without it no Vexa request can be
        // formed.
        if (parsedJoinUrl.platform() == null) {
            throw new IllegalArgumentException("Could not determine meeting platform from join URL: " + meeting.getLink());
        }
        // Picks the single id Vexa needs for the parsed platform.
        var nativeMeetingId = nativeMeetingId(parsedJoinUrl);
        // A null id means either a platform with no case in nativeMeetingId or a missing id entry;
        // both stop dispatch before any HTTP call.
        if (nativeMeetingId == null) {
            throw new IllegalArgumentException("Could not extract a native meeting id from join URL: " + meeting.getLink());
        }
        try {
            // The voice agent is explicitly sent as false, so each bot dispatched here is created
            // with it disabled.
            var request = new CreateBotRequest(parsedJoinUrl.platform(), nativeMeetingId, false);
            // retrieve() turns 4xx and 5xx replies into RestClientException subclasses, which the
            // catch below handles.
            var response = restClient.post()
                    .uri("/bots")
                    .header("X-API-Key", properties.getApiKey())
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(request)
                    .retrieve()
                    .body(CreateBotResponse.class);
            // Vexa reports the bot's state in a field named status, which is copied into
            // DispatchResult unchanged.
            return new DispatchResult(response.id(), response.status());
        } catch (RestClientException ex) {
            throw new IllegalStateException("Vexa: failed to dispatch bot: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void stop(String providerBotId, String apiKey) {
        try {
            // Vexa stops a bot through an HTTP DELETE on the bot resource, and the reply body is
            // discarded.
            restClient.delete()
                    .uri("/bots/{id}", providerBotId)
                    .header("X-API-Key", properties.getApiKey())
                    .retrieve()
                    .toBodilessEntity();
        } catch (RestClientException ex) {
            throw new IllegalStateException("Vexa: failed to stop bot " + providerBotId + ": " + ex.getMessage(), ex);
        }
    }

    @Override
    public byte[] downloadRecording(String providerBotId, String apiKey) {
        try {
            // Loads the whole recording into memory as one byte array.
            return restClient.get()
                    .uri("/bots/{id}/recording", providerBotId)
                    .header("X-API-Key", properties.getApiKey())
                    .retrieve()
                    .body(byte[].class);
        } catch (RestClientException ex) {
            throw new IllegalStateException("Vexa: failed to download recording for bot " + providerBotId + ": " + ex.getMessage(), ex);
        }
    }

    // Vexa's create-bot call takes a single native_meeting_id whose meaning depends on the platform.
    private String nativeMeetingId(ProcessingClient.ParsedJoinUrl parsedJoinUrl) {
        // Uses map lookups, so a missing key yields null instead of throwing.
        var ids = parsedJoinUrl.ids();
        // For example, platform "zoom" with ids {meeting_number=123} yields "123", while an
        // unknown platform falls to default and yields null.
        return switch (parsedJoinUrl.platform()) {
            case "google_meet" -> ids.get("meeting_code");
            case "zoom" -> ids.get("meeting_number");
            case "teams" -> ids.get("thread_id");
            default -> null;
        };
    }

    /**
     * Serialized to JSON with the snake_case names that Vexa's create call takes; platform keeps
     * its own name.
     */
    private record CreateBotRequest(String platform, @JsonProperty("native_meeting_id") String nativeMeetingId, @JsonProperty("voice_agent_enabled") Boolean voiceAgentEnabled) {
    }

    /**
     * Only the id and status of Vexa's reply are read.
     */
    private record CreateBotResponse(String id, String status) {
    }
}
