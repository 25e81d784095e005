/*
 * Drives Gmail access in two phases. buildAuthorizationUrl sends the user to Google's consent
 * screen, exchangeCode turns the returned code into tokens, and refreshAccessToken later renews
 * the access token. The mail methods take that access token as a bearer header and return Gmail's
 * JSON as untyped maps. One RestClient with default settings serves every call, and all endpoint
 * addresses are read from the properties on each call.
 */
package org.fennelia.backendcore.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.UriComponentsBuilder;
import org.fennelia.backendcore.config.AbosGoogleOAuthProperties;

/**
 * Google OAuth 2.0 (authorization code, refresh) and the Gmail REST API for the signed-in
 * mailbox ("me"). Addresses and the app registration come from {@link AbosGoogleOAuthProperties}.
 */
@Component
public class GmailApiClient {

    /**
     * The scopes are space-separated: sending plus read-only mailbox access.
     */
    private static final String SCOPE = "https://www.googleapis.com/auth/gmail.send https://www.googleapis.com/auth/gmail.readonly";
    /**
     * Passed as maxResults, so one list call returns at most 20 message references.
     */
    private static final int LIST_PAGE_SIZE = 20;
    /**
     * Decodes any JSON object into a Map without a dedicated type.
     */
    private static final ParameterizedTypeReference<Map<String, Object>> MAP = new ParameterizedTypeReference<>() {};

    private final AbosGoogleOAuthProperties properties;
    private final RestClient restClient;

    public GmailApiClient(AbosGoogleOAuthProperties properties) {
        this.properties = properties;
        // No base URL is set; every request below builds a full URL from the properties.
        this.restClient = RestClient.create();
    }

    /**
     * Consent URL; offline access with a forced consent prompt so Google hands out a refresh token.
     */
    public String buildAuthorizationUrl(String redirectUri, String state) {
        // encode() percent-encodes the parameter values, including the space in the scope and the
        // caller's state, which Google returns unchanged on the redirect.
        return UriComponentsBuilder.fromUriString(properties.getAuthorizationUri())
                .queryParam("client_id", properties.getClientId())
                .queryParam("redirect_uri", redirectUri)
                .queryParam("response_type", "code")
                .queryParam("scope", SCOPE)
                .queryParam("access_type", "offline")
                .queryParam("prompt", "consent")
                .queryParam("state", state)
                .encode()
                .toUriString();
    }

    /**
     * redirectUri must equal the one used to build the authorization URL, as the OAuth 2.0 code
     * exchange requires.
     */
    public OAuthTokenResponse exchangeCode(String code, String redirectUri) {
        MultiValueMap<String, String> form = clientForm();
        form.add("grant_type", "authorization_code");
        form.add("code", code);
        form.add("redirect_uri", redirectUri);
        return token(form);
    }

    /**
     * Takes the long-lived token from an earlier exchangeCode answer and returns a new access
     * token in the same OAuthTokenResponse shape.
     */
    public OAuthTokenResponse refreshAccessToken(String refreshToken) {
        MultiValueMap<String, String> form = clientForm();
        form.add("grant_type", "refresh_token");
        form.add("refresh_token", refreshToken);
        return token(form);
    }

    /**
     * Sends an RFC 822 message, which Gmail takes base64url-encoded in "raw".
     */
    public Map<String, Object> sendMessage(String accessToken, String rfc822) {
        // getUrlEncoder uses the URL-safe alphabet ('-' and '_') that Gmail's raw field takes, and
        // UTF-8 preserves non-ASCII header and body bytes.
        String raw = Base64.getUrlEncoder().encodeToString(rfc822.getBytes(StandardCharsets.UTF_8));
        return restClient.post()
                .uri(properties.getGmailBaseUrl() + "/gmail/v1/users/me/messages/send")
                .headers(h -> h.setBearerAuth(accessToken))
                .contentType(MediaType.APPLICATION_JSON)
                .body(Map.of("raw", raw))
                .retrieve()
                .body(MAP);
    }

    /**
     * Lists the newest inbox messages ({"messages": [{"id", "threadId"}]}); a query narrows them
     * with Gmail's search syntax.
     */
    public Map<String, Object> listMessages(String accessToken, String query) {
        UriComponentsBuilder uri = UriComponentsBuilder.fromUriString(properties.getGmailBaseUrl() + "/gmail/v1/users/me/messages")
                .queryParam("labelIds", "INBOX")
                .queryParam("maxResults", LIST_PAGE_SIZE);
        // A null or blank query adds no q parameter, so the call lists the inbox unfiltered.
        if (query != null && !query.isBlank()) {
            uri.queryParam("q", query);
        }
        // encode() before build() escapes characters such as spaces in the search text.
        return restClient.get()
                .uri(uri.encode().build().toUri())
                .headers(h -> h.setBearerAuth(accessToken))
                .retrieve()
                .body(MAP);
    }

    /**
     * One message with its headers and snippet.
     */
    public Map<String, Object> getMessage(String accessToken, String messageId) {
        // RestClient expands and encodes {id}, and format=full returns the payload with its header
        // list and body parts.
        return restClient.get()
                .uri(properties.getGmailBaseUrl() + "/gmail/v1/users/me/messages/{id}?format=full", messageId)
                .headers(h -> h.setBearerAuth(accessToken))
                .retrieve()
                .body(MAP);
    }

    /**
     * The client id and secret go in the form body, shared by both grants.
     */
    private MultiValueMap<String, String> clientForm() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("client_id", properties.getClientId());
        form.add("client_secret", properties.getClientSecret());
        return form;
    }

    /**
     * The form is posted URL-encoded to the token endpoint, and a 4xx answer, such as for an
     * invalid or reused code, throws from retrieve().
     */
    private OAuthTokenResponse token(MultiValueMap<String, String> form) {
        return restClient.post()
                .uri(properties.getTokenUri())
                .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .body(form)
                .retrieve()
                .body(OAuthTokenResponse.class);
    }
}
