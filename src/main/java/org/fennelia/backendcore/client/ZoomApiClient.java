/*
 * Gets a Zoom token, then schedules meetings with it. fetchAccessToken posts the Basic-encoded app
 * credentials to the OAuth base. The caller must pass the returned token as the Bearer of
 * createMeeting, which posts to the API base. The class keeps no token between calls and shares no
 * mutable state. Any HTTP or connection failure becomes an IllegalStateException, which
 * GlobalExceptionHandler answers with 409.
 */
package org.fennelia.backendcore.client;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Client of Zoom's server-to-server OAuth (abos.zoom.oauth-base-url) and meetings API
 * (abos.zoom.api-base-url).
 */
@Component
public class ZoomApiClient {

    /**
     * Token requests only; built on the OAuth base URL.
     */
    private final RestClient oauthClient;
    /**
     * Meeting calls only; built on the API base URL.
     */
    private final RestClient apiClient;

    public ZoomApiClient(@Value("${abos.zoom.oauth-base-url}") String oauthBaseUrl,
                         @Value("${abos.zoom.api-base-url}") String apiBaseUrl) {
        this.oauthClient = RestClient.builder().baseUrl(oauthBaseUrl).build();
        this.apiClient = RestClient.builder().baseUrl(apiBaseUrl).build();
    }

    /** Account-credentials grant: an access token for the tenant's Zoom app. */
    public String fetchAccessToken(String accountId, String clientId, String clientSecret) {
        // Credentials are joined as "id:secret" in UTF-8, then Base64-encoded; for id "a" and
        // secret "b" that is "a:b", sent as "Basic YTpi".
        String basic = Base64.getEncoder().encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        try {
            // The UriBuilder adds and encodes both query parameters, so the account id needs no
            // escaping by the caller.
            TokenResponse token = oauthClient.post()
                    .uri(uri -> uri.path("/oauth/token")
                            .queryParam("grant_type", "account_credentials")
                            .queryParam("account_id", accountId)
                            .build())
                    .header(HttpHeaders.AUTHORIZATION, "Basic " + basic)
                    .retrieve()
                    .body(TokenResponse.class);
            // A successful answer with an empty body or no access_token field ends here; this
            // IllegalStateException is not a RestClientException, so the catch below does not wrap
            // it again.
            if (token == null || token.accessToken() == null) {
                throw new IllegalStateException("Zoom: no access token in the answer");
            }
            return token.accessToken();
        } catch (RestClientException ex) {
            // retrieve() throws a RestClientException subclass on a 4xx or 5xx status, so refused
            // credentials end here too.
            throw new IllegalStateException("Zoom: failed to obtain an access token: " + ex.getMessage(), ex);
        }
    }

    /** A scheduled meeting (type 2) starting at startAt (UTC). */
    public ZoomMeeting createMeeting(String accessToken, String topic, Instant startAt, int durationMinutes) {
        try {
            // Instant.toString gives ISO-8601 in UTC ending in Z, which matches the "UTC" timezone
            // field. Map.of rejects null values, so a null topic fails before any request is sent.
            return apiClient.post()
                    .uri("/v2/users/me/meetings")
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken)
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(Map.of("topic", topic, "type", 2, "start_time", startAt.toString(),
                            "duration", durationMinutes, "timezone", "UTC"))
                    .retrieve()
                    .body(ZoomMeeting.class);
        } catch (RestClientException ex) {
            // A successful answer with no body returns null instead of throwing, so callers must
            // allow for it.
            throw new IllegalStateException("Zoom: failed to create a meeting: " + ex.getMessage(), ex);
        }
    }

    /**
     * Only access_token is read from the token answer.
     */
    private record TokenResponse(@JsonProperty("access_token") String accessToken) {
    }

    /**
     * Returned to callers as is; id, topic and join_url are the only fields read from Zoom's
     * answer.
     */
    public record ZoomMeeting(Long id, String topic, @JsonProperty("join_url") String joinUrl) {
    }
}
