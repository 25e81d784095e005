/*
 * Calls the processing engine for a tenant: it parses meeting join URLs, submits transcription
 * jobs and reads their status. Each request mints a new service token through serviceToken, signed
 * with a key built once from the configured secret, and sends it as a bearer header. Failures
 * become IllegalStateException carrying the engine's message, except that getJob turns a 404 into
 * null, which lets an unknown job be told apart from a failure. The records mirror the engine's
 * JSON, with snake_case names mapped by @JsonProperty.
 */
package org.fennelia.backendcore.client;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKey;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;
import org.fennelia.backendcore.config.AbosProcessingProperties;
import org.fennelia.backendcore.entity.User;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;

/**
 * Client of the processing engine (abos.processing): join-URL parsing and transcription jobs.
 * Every call carries a short-lived service JWT (HS256, issuer and audience from the settings)
 * naming the tenant and, when there is one, the acting user.
 */
@Component
public class ProcessingClient {

    private final AbosProcessingProperties properties;
    private final SecretKey signingKey;
    private final RestClient restClient;

    public ProcessingClient(AbosProcessingProperties properties) {
        this.properties = properties;
        // The HMAC key is built from the secret's UTF-8 bytes, and hmacShaKeyFor throws at
        // construction if there are fewer than 32 bytes (256 bits), the HS256 minimum.
        this.signingKey = Keys.hmacShaKeyFor(properties.getServiceJwtSecret().getBytes(StandardCharsets.UTF_8));
        var requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(5_000);
        // Connect timeout is 5 s and read timeout is 30 s.
        requestFactory.setReadTimeout((int) Duration.ofSeconds(30).toMillis());
        this.restClient = RestClient.builder()
                .baseUrl(properties.getBaseUrl())
                .requestFactory(requestFactory)
                .build();
    }

    /** Platform and platform ids of a meeting join URL; platform is null when not recognised. */
    public ParsedJoinUrl parseJoinUrl(Integer tenantId, User actingUser, String joinUrl) {
        try {
            // The join URL is sent as {"url": ...}; because of Map.of, a null joinUrl throws
            // NullPointerException before any request, and the catch below does not handle it.
            return restClient.post()
                    .uri("/v1/join-urls/parse")
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + serviceToken(tenantId, actingUser))
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(Map.of("url", joinUrl))
                    .retrieve()
                    .body(ParsedJoinUrl.class);
        } catch (RestClientException ex) {
            throw new IllegalStateException("Processing: failed to parse join URL: " + ex.getMessage(), ex);
        }
    }

    public TranscribeJobAccepted submitTranscribeJob(Integer tenantId, User actingUser, TranscribeRequest request) {
        try {
            // Returns only the acceptance; progress is read afterwards through getJob with the
            // returned jobId.
            return restClient.post()
                    .uri("/v1/jobs/transcribe")
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + serviceToken(tenantId, actingUser))
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(request)
                    .retrieve()
                    .body(TranscribeJobAccepted.class);
        } catch (RestClientException ex) {
            throw new IllegalStateException("Processing: failed to submit transcription job: " + ex.getMessage(), ex);
        }
    }

    /** The job's state, or null when the engine has no record of it (404). */
    public JobStatusResponse getJob(Integer tenantId, User actingUser, String jobId) {
        try {
            return restClient.get()
                    .uri("/v1/jobs/{id}", jobId)
                    .header(HttpHeaders.AUTHORIZATION, "Bearer " + serviceToken(tenantId, actingUser))
                    .retrieve()
                    .body(JobStatusResponse.class);
        } catch (HttpClientErrorException ex) {
            // Only a 404 maps to null; any other 4xx is wrapped like a transport failure.
            if (ex.getStatusCode() == HttpStatus.NOT_FOUND) {
                return null;
            }
            throw new IllegalStateException("Processing: failed to read job " + jobId + ": " + ex.getMessage(), ex);
        } catch (RestClientException ex) {
            // 5xx responses and I/O failures arrive here, because the narrower
            // HttpClientErrorException handler above takes only 4xx.
            throw new IllegalStateException("Processing: failed to read job " + jobId + ": " + ex.getMessage(), ex);
        }
    }

    /**
     * Each token is valid for five minutes from issue, longer than the 30-second read timeout.
     * With no acting user the subject is "system", otherwise the user's id, so user 42 gives
     * subject "42". The tenant goes in as the custom claim tenant_id.
     */
    private String serviceToken(Integer tenantId, User actingUser) {
        Instant now = Instant.now();
        return Jwts.builder()
                .issuer(properties.getServiceJwtIssuer())
                .audience().add(properties.getServiceJwtAudience()).and()
                .subject(actingUser != null ? String.valueOf(actingUser.getId()) : "system")
                .claim("tenant_id", tenantId)
                .issuedAt(Date.from(now))
                .expiration(Date.from(now.plus(Duration.ofMinutes(5))))
                .signWith(signingKey, Jwts.SIG.HS256)
                .compact();
    }

    /** ids hold the platform's own identifiers, e.g. "meeting_code" for google_meet. */
    public record ParsedJoinUrl(String platform, Map<String, String> ids) {
    }

    public record TranscribeRequest(@JsonProperty("request_id") String requestId,
                                    @JsonProperty("meeting_id") String meetingId,
                                    @JsonProperty("audio_uri") String audioUri,
                                    String language,
                                    Boolean diarize,
                                    @JsonProperty("callback_url") String callbackUrl) {
    }

    public record TranscribeJobAccepted(@JsonProperty("job_id") String jobId, String status) {
    }

    /** status: queued, running, succeeded, failed or cancelled; result holds the segments once succeeded. */
    public record JobStatusResponse(@JsonProperty("job_id") String jobId, String status,
                                    List<TranscriptSegmentResult> result, String error) {
    }

    /**
     * Boxed types let any field be absent (null) in the engine's answer, and words keeps each
     * entry as a raw JSON map.
     */
    public record TranscriptSegmentResult(Integer seq,
                                          @JsonProperty("speaker_label") String speakerLabel,
                                          String text,
                                          @JsonProperty("start_ms") Integer startMs,
                                          @JsonProperty("end_ms") Integer endMs,
                                          Double confidence,
                                          List<Map<String, Object>> words,
                                          String source,
                                          @JsonProperty("is_final") Boolean isFinal) {
    }
}
