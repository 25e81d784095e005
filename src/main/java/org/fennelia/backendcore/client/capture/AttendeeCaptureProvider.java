/*
 * Drives meeting bots on a self-hosted Attendee server over its REST API, using one RestClient
 * built from the configured base URL with fixed timeouts. dispatch posts a create-bot request for
 * the meeting's join link and returns the bot id that Attendee assigns. stop and downloadRecording
 * take that id later to make the bot leave and to fetch its recording. Every request sends the
 * server-wide key as a "Token" Authorization header. Any RestClientException is rethrown as an
 * IllegalStateException that names the operation and keeps the cause.
 */
package org.fennelia.backendcore.client.capture;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.fennelia.backendcore.config.AbosAttendeeProperties;
import org.fennelia.backendcore.entity.FactMeeting;

/**
 * Drives a meeting bot via Attendee. Self-hosted: the deployment runs its own Attendee
 * instance at {@link AbosAttendeeProperties#getBaseUrl()}, so this provider uses one shared
 * server-wide API key and ignores the per-tenant {@code apiKey} argument.
 */
@Component
public class AttendeeCaptureProvider implements BotCaptureProvider {

    /**
     * Read on every call, both for the isConfigured check and for the API key placed in each
     * Authorization header.
     */
    private final AbosAttendeeProperties properties;
    /**
     * Built once in the constructor and shared by all three operations, so the base URL and
     * timeouts apply to every request.
     */
    private final RestClient restClient;

    public AttendeeCaptureProvider(AbosAttendeeProperties properties, @Value("${app.public-base-url}") String publicBaseUrl) {
        this.properties = properties;
        var requestFactory = new SimpleClientHttpRequestFactory();
        // A connection not set up within 5000 ms fails with a RestClientException, which each
        // operation converts to an IllegalStateException.
        requestFactory.setConnectTimeout(5_000);
        // setReadTimeout takes an int of milliseconds, so 15 seconds becomes 15000; a slow
        // response, such as a large recording download, fails once this passes.
        requestFactory.setReadTimeout((int) Duration.ofSeconds(15).toMillis());
        this.restClient = RestClient.builder()
                .baseUrl(properties.getBaseUrl())
                .requestFactory(requestFactory)
                .build();
    }

    @Override
    public String providerKey() {
        // The registry looks this provider up by this key, and it must be unique because the
        // registry builds its map with Collectors.toMap, which throws on duplicate keys.
        return "attendee";
    }

    @Override
    public DispatchResult dispatch(FactMeeting meeting, String apiKey) {
        // Checked before the link so that a missing server key is reported before any meeting data
        // is inspected.
        if (!properties.isConfigured()) {
            throw new IllegalStateException("Attendee is not configured (abos.attendee.api-key is not set)");
        }
        // A null or blank join link is rejected here, so no HTTP request is sent for a meeting the
        // bot could not join.
        if (meeting.getLink() == null || meeting.getLink().isBlank()) {
            throw new IllegalArgumentException("Meeting has no join URL to dispatch a bot to");
        }
        try {
            // The bot is named after the tenant's business name, so a business named X gets a bot
            // called "X Notetaker".
            var request = new CreateBotRequest(meeting.getLink(), "%s Notetaker".formatted(meeting.getTenant().getBusinessName()));
            // retrieve() turns 4xx and 5xx replies into RestClientException subclasses, which the
            // catch below handles.
            var response = restClient.post()
                    .uri("/api/v1/bots")
                    .header(HttpHeaders.AUTHORIZATION, "Token " + properties.getApiKey())
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(request)
                    .retrieve()
                    .body(CreateBotResponse.class);
            // Attendee's state field is passed on as the status of the DispatchResult.
            return new DispatchResult(response.id(), response.state());
        } catch (RestClientException ex) {
            throw new IllegalStateException("Attendee: failed to dispatch bot: " + ex.getMessage(), ex);
        }
    }

    @Override
    public void stop(String providerBotId, String apiKey) {
        try {
            // Stopping is a POST to the bot's leave endpoint, and only the status matters, so the
            // reply body is discarded.
            restClient.post()
                    .uri("/api/v1/bots/{id}/leave", providerBotId)
                    .header(HttpHeaders.AUTHORIZATION, "Token " + properties.getApiKey())
                    .retrieve()
                    .toBodilessEntity();
        } catch (RestClientException ex) {
            throw new IllegalStateException("Attendee: failed to stop bot " + providerBotId + ": " + ex.getMessage(), ex);
        }
    }

    @Override
    public byte[] downloadRecording(String providerBotId, String apiKey) {
        try {
            // Loads the whole recording into memory as one byte array.
            return restClient.get()
                    .uri("/api/v1/bots/{id}/recording", providerBotId)
                    .header(HttpHeaders.AUTHORIZATION, "Token " + properties.getApiKey())
                    .retrieve()
                    .body(byte[].class);
        } catch (RestClientException ex) {
            throw new IllegalStateException("Attendee: failed to download recording for bot " + providerBotId + ": " + ex.getMessage(), ex);
        }
    }

    // meeting_url + bot_name on create.
    private record CreateBotRequest(@JsonProperty("meeting_url") String meetingUrl, @JsonProperty("bot_name") String botName) {
    }

    /**
     * Only the id and state of Attendee's reply are read.
     */
    private record CreateBotResponse(String id, String state) {
    }
}
