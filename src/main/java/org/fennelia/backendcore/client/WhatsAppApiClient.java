package org.fennelia.backendcore.client;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClient;
import org.springframework.web.client.RestClientException;

/**
 * HTTP client of the WhatsApp Cloud API (Graph API, abos.whatsapp.api-base-url including the
 * version): sends text messages from a business phone number and checks that an access token
 * opens a phone number.
 */
@Component
public class WhatsAppApiClient {

    private final RestClient restClient;

    public WhatsAppApiClient(@Value("${abos.whatsapp.api-base-url}") String baseUrl) {
        var requestFactory = new SimpleClientHttpRequestFactory();
        // Without these limits a stalled Graph call could hold the caller's thread indefinitely. A
        // connect or read timeout surfaces as a RestClientException, so sendTextMessage turns it
        // into IllegalStateException and testConnection answers false.
        requestFactory.setConnectTimeout(5_000);
        requestFactory.setReadTimeout(15_000);
        this.restClient = RestClient.builder()
                .baseUrl(baseUrl)
                .requestFactory(requestFactory)
                .build();
    }

    record SendResponse(@JsonProperty("messages") List<MessageId> messages) {}

    record MessageId(@JsonProperty("id") String id) {}

    /**
     * Sends a plain text message to the WhatsApp id {@code to}; answers the id WhatsApp gave it.
     * A refused send throws IllegalStateException.
     */
    public String sendTextMessage(String accessToken, String phoneNumberId, String to, String text) {
        // Map.of rejects null values, so a null to or text throws NullPointerException before any
        // request is made.
        Map<String, Object> body = Map.of(
                "messaging_product", "whatsapp",
                "recipient_type", "individual",
                "to", to,
                "type", "text",
                "text", Map.of("preview_url", false, "body", text));
        try {
            SendResponse response = restClient.post()
                    .uri("/{phoneNumberId}/messages", phoneNumberId)
                    .header("Authorization", "Bearer " + accessToken)
                    .contentType(MediaType.APPLICATION_JSON)
                    .body(body)
                    .retrieve()
                    .body(SendResponse.class);
            // Only the first message id is returned. A response with no messages list, or an empty
            // one, yields null, so callers must accept a null id after a successful send.
            return response != null && response.messages() != null && !response.messages().isEmpty()
                    ? response.messages().getFirst().id() : null;
        } catch (RestClientException ex) {
            // retrieve() raises error statuses as RestClientException subtypes, so a refusal by
            // WhatsApp lands here along with network failures. GlobalExceptionHandler answers
            // IllegalStateException with 409.
            throw new IllegalStateException("WhatsApp send failed: " + ex.getMessage(), ex);
        }
    }

    /**
     * True when the token may read the phone number; any error answer or failure counts as false.
     */
    public boolean testConnection(String accessToken, String phoneNumberId) {
        try {
            // Only the status matters here; the body, and with it the requested fields, is
            // discarded.
            restClient.get()
                    .uri("/{phoneNumberId}?fields=display_phone_number,verified_name", phoneNumberId)
                    .header("Authorization", "Bearer " + accessToken)
                    .retrieve()
                    .toBodilessEntity();
            return true;
        } catch (RestClientException ex) {
            // Error statuses and transport failures both end up here, and the cause is dropped.
            return false;
        }
    }
}
