/*
 * Creates Google Calendar events that carry a Google Meet conference and returns the join link.
 * The event body is built as nested maps and posted to the primary calendar with the caller's
 * bearer token. The created event is read back only as far as hangoutLink, and transport errors
 * and a missing link both become IllegalStateException.
 */
package org.fennelia.backendcore.client;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Client of Google Calendar's events API (abos.google-calendar.base-url), with the connected Google
 * account's access token.
 */
@Component
public class GoogleCalendarApiClient {

    private final RestClient restClient;

    public GoogleCalendarApiClient(@Value("${abos.google-calendar.base-url}") String baseUrl) {
        this.restClient = RestClient.builder().baseUrl(baseUrl).build();
    }

    /** Creates a calendar event with a Google Meet conference and returns its join link. */
    public String createMeetEvent(String accessToken, String topic, Instant startAt, Instant endAt) {
        // Instant.toString gives an ISO-8601 UTC timestamp ending in Z, which Calendar accepts
        // without a timeZone field. A new random requestId on each call asks for a new conference
        // each time.
        Map<String, Object> event = Map.of(
                "summary", topic,
                "start", Map.of("dateTime", startAt.toString()),
                "end", Map.of("dateTime", endAt.toString()),
                "conferenceData", Map.of("createRequest", Map.of(
                        "requestId", UUID.randomUUID().toString(),
                        "conferenceSolutionKey", Map.of("type", "hangoutsMeet"))));
        try {
            // Calendar acts on conferenceData only when conferenceDataVersion=1 is in the query.
            CalendarEvent created = restClient.post()
                    .uri("/calendar/v3/calendars/primary/events?conferenceDataVersion=1")
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken)
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(event)
                    .retrieve()
                    .body(CalendarEvent.class);
            // A null body and an event without hangoutLink are both reported as a missing link.
            if (created == null || created.hangoutLink() == null) {
                throw new IllegalStateException("Google Calendar: the event has no Meet link");
            }
            return created.hangoutLink();
        } catch (RestClientException ex) {
            throw new IllegalStateException("Google Calendar: failed to create the event: " + ex.getMessage(), ex);
        }
    }

    private record CalendarEvent(String id, @JsonProperty("hangoutLink") String hangoutLink) {
    }
}
