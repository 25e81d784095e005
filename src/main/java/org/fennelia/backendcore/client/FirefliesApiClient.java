/*
 * Talks to Fireflies over GraphQL. Each public method posts one fixed query and its variables to
 * /graphql, authenticates with the caller's API key as a bearer token, and reads the answer as a
 * JSON tree. testConnection only reports success or failure, while listRecentTranscripts turns
 * errors into IllegalStateException and each transcript into a plain map.
 */
package org.fennelia.backendcore.client;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Client of Fireflies' GraphQL API (abos.fireflies.base-url), authenticated by the account's API
 * key as a bearer token.
 */
@Component
public class FirefliesApiClient {

    /**
     * The smallest query that needs a valid key; it is used only for the access check.
     */
    private static final String USER_QUERY = "query { user { user_id email } }";
    /**
     * Asks for id, title, date string, transcript URL and the summary's overview and action items,
     * and $limit caps how many come back.
     */
    private static final String TRANSCRIPTS_QUERY = "query Transcripts($limit: Int) { transcripts(limit: $limit) "
            + "{ id title dateString transcript_url summary { overview action_items } } }";

    private final RestClient restClient;
    private final ObjectMapper objectMapper;

    public FirefliesApiClient(@Value("${abos.fireflies.base-url}") String baseUrl, ObjectMapper objectMapper) {
        var requestFactory = new SimpleClientHttpRequestFactory();
        requestFactory.setConnectTimeout(5_000);
        // Connect timeout is 5 s and read timeout is 30 s (30,000 ms).
        requestFactory.setReadTimeout((int) Duration.ofSeconds(30).toMillis());
        this.restClient = RestClient.builder().baseUrl(baseUrl).requestFactory(requestFactory).build();
        this.objectMapper = objectMapper;
    }

    /** True when the key is accepted; a refused key or an unreachable server gives false. */
    public boolean testConnection(String apiKey) {
        try {
            JsonNode answer = query(apiKey, USER_QUERY, Map.of());
            // GraphQL can answer HTTP 200 with an errors array, so the check requires both that no
            // errors array is present and that there is a user object under data.
            return !answer.has("errors") && answer.path("data").path("user").isObject();
        } catch (RestClientException ex) {
            // Only HTTP error statuses and I/O failures are caught here; other exceptions still
            // propagate.
            return false;
        }
    }

    /** The account's most recent transcripts, newest first, as GraphQL returned them. */
    public List<Map<String, Object>> listRecentTranscripts(String apiKey, int limit) {
        JsonNode answer;
        try {
            answer = query(apiKey, TRANSCRIPTS_QUERY, Map.of("limit", limit));
        } catch (RestClientException ex) {
            throw new IllegalStateException("Fireflies: failed to list transcripts: " + ex.getMessage(), ex);
        }
        if (answer.has("errors")) {
            // Only the first error's message is reported, with "query failed" used when that
            // message is absent.
            throw new IllegalStateException("Fireflies: " + answer.path("errors").path(0).path("message").asString("query failed"));
        }
        // path never returns null, so a missing data or transcripts node does not cause a
        // NullPointerException here.
        JsonNode transcripts = answer.path("data").path("transcripts");
        // Each transcript node becomes a Map whose nested objects and arrays are maps and lists,
        // so callers need no Jackson types.
        return transcripts.valueStream()
                .map(node -> objectMapper.convertValue(node, new TypeReference<Map<String, Object>>() {}))
                .toList();
    }

    private JsonNode query(String apiKey, String query, Map<String, Object> variables) {
        // The body is the standard GraphQL envelope of query and variables, and the answer is
        // decoded to a JsonNode whatever its shape.
        return restClient.post()
                .uri("/graphql")
                .header(HttpHeaders.AUTHORIZATION, "Bearer " + apiKey)
                .contentType(MediaType.APPLICATION_JSON)
                .body(Map.of("query", query, "variables", variables))
                .retrieve()
                .body(JsonNode.class);
    }
}
