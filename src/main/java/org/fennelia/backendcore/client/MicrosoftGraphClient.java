/*
 * Handles the Microsoft mail connection. buildAuthorizationUrl and the two token methods run the
 * OAuth authorization-code flow against the tenant's v2.0 endpoint, and sendMessage and
 * listMessages call Graph with the resulting access token. The OAuth base URL is rebuilt from
 * authority and tenant on each use, and both grants send the same client id, secret and scope
 * through clientForm. Mail bodies are assembled as nested maps that mirror Graph's JSON.
 */
package org.fennelia.backendcore.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClient;
import org.springframework.web.util.UriComponentsBuilder;
import org.fennelia.backendcore.config.AbosMicrosoftOAuthProperties;

/**
 * Microsoft identity platform (OAuth 2.0 v2.0 endpoints) and Microsoft Graph mail for the
 * signed-in mailbox ("me"). Addresses and the app registration come from
 * {@link AbosMicrosoftOAuthProperties}.
 */
@Component
public class MicrosoftGraphClient {

    /**
     * offline_access requests a refresh token, and the mail permissions are given as full Graph
     * resource URLs, space-separated.
     */
    private static final String SCOPE = "offline_access https://graph.microsoft.com/Mail.Send https://graph.microsoft.com/Mail.Read";
    /**
     * Sent as $top, so one list call returns at most 20 messages.
     */
    private static final int LIST_PAGE_SIZE = 20;
    private static final ParameterizedTypeReference<Map<String, Object>> MAP = new ParameterizedTypeReference<>() {};

    private final AbosMicrosoftOAuthProperties properties;
    private final RestClient restClient;

    public MicrosoftGraphClient(AbosMicrosoftOAuthProperties properties) {
        this.properties = properties;
        this.restClient = RestClient.create();
    }

    /**
     * response_mode=query returns the code and state as query parameters on the redirect URI, and
     * prompt=consent shows the consent screen every time.
     */
    public String buildAuthorizationUrl(String redirectUri, String state) {
        return UriComponentsBuilder.fromUriString(oauthBase() + "/authorize")
                .queryParam("client_id", properties.getClientId())
                .queryParam("redirect_uri", redirectUri)
                .queryParam("response_type", "code")
                .queryParam("response_mode", "query")
                .queryParam("scope", SCOPE)
                .queryParam("prompt", "consent")
                .queryParam("state", state)
                .encode()
                .toUriString();
    }

    /**
     * redirectUri must equal the one sent in the authorization request.
     */
    public OAuthTokenResponse exchangeCode(String code, String redirectUri) {
        MultiValueMap<String, String> form = clientForm();
        form.add("grant_type", "authorization_code");
        form.add("code", code);
        form.add("redirect_uri", redirectUri);
        return token(form);
    }

    /**
     * The same scope from clientForm is sent with this grant, and any new refresh token Microsoft
     * returns arrives in the response.
     */
    public OAuthTokenResponse refreshAccessToken(String refreshToken) {
        MultiValueMap<String, String> form = clientForm();
        form.add("grant_type", "refresh_token");
        form.add("refresh_token", refreshToken);
        return token(form);
    }

    /**
     * Graph's sendMail; the HTML body is used when given, else the plain one. A copy is kept in
     * Sent Items.
     */
    public void sendMessage(String accessToken, List<String> to, List<String> cc, String subject,
                            String bodyText, String bodyHtml) {
        // A blank HTML string counts as absent. For example, bodyHtml "  " with bodyText "Hi"
        // sends Text content "Hi".
        boolean html = bodyHtml != null && !bodyHtml.isBlank();
        // LinkedHashMap keeps field order and allows the optional ccRecipients entry to be added
        // later, which an immutable Map.of would not.
        Map<String, Object> message = new LinkedHashMap<>();
        // A null subject is sent as an empty string. The null check on bodyText matters because
        // the Map.of below throws on null values.
        message.put("subject", subject != null ? subject : "");
        message.put("body", Map.of("contentType", html ? "HTML" : "Text",
                "content", html ? bodyHtml : (bodyText != null ? bodyText : "")));
        // to is iterated without a null check, so it must not be null; an empty list sends an
        // empty toRecipients array.
        message.put("toRecipients", recipients(to));
        // ccRecipients is left out entirely when there are none.
        if (cc != null && !cc.isEmpty()) {
            message.put("ccRecipients", recipients(cc));
        }
        // sendMail answers without a body, so only the status is checked, and error statuses throw
        // from retrieve().
        restClient.post()
                .uri(properties.getGraphBaseUrl() + "/v1.0/me/sendMail")
                .headers(h -> h.setBearerAuth(accessToken))
                .contentType(MediaType.APPLICATION_JSON)
                .body(Map.of("message", message, "saveToSentItems", true))
                .retrieve()
                .toBodilessEntity();
    }

    /**
     * Newest inbox messages ({"value": [...]}) with sender, recipients and body; a filter is passed
     * as Graph's $filter.
     */
    public Map<String, Object> listMessages(String accessToken, String filter) {
        // Messages are ordered newest first through $orderby, and $top caps the page.
        UriComponentsBuilder uri = UriComponentsBuilder.fromUriString(properties.getGraphBaseUrl() + "/v1.0/me/mailFolders/inbox/messages")
                .queryParam("$top", LIST_PAGE_SIZE)
                .queryParam("$orderby", "receivedDateTime desc");
        if (filter != null && !filter.isBlank()) {
            uri.queryParam("$filter", filter);
        }
        // encode() percent-encodes the spaces and quotes of a $filter expression.
        return restClient.get()
                .uri(uri.encode().build().toUri())
                .headers(h -> h.setBearerAuth(accessToken))
                .retrieve()
                .body(MAP);
    }

    /**
     * Wraps each address as {"emailAddress": {"address": ...}}; a null address makes Map.of throw.
     */
    private List<Map<String, Object>> recipients(List<String> addresses) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (String address : addresses) {
            result.add(Map.of("emailAddress", Map.of("address", address)));
        }
        return result;
    }

    /**
     * For tenant T this gives the authority base followed by /T/oauth2/v2.0, to which /authorize
     * or /token is appended.
     */
    private String oauthBase() {
        return properties.getAuthorityBaseUrl() + "/" + properties.getTenant() + "/oauth2/v2.0";
    }

    /**
     * Unlike the Google client's form, this one also carries scope, which the v2.0 token endpoint
     * takes on both grants.
     */
    private MultiValueMap<String, String> clientForm() {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("client_id", properties.getClientId());
        form.add("client_secret", properties.getClientSecret());
        form.add("scope", SCOPE);
        return form;
    }

    private OAuthTokenResponse token(MultiValueMap<String, String> form) {
        return restClient.post()
                .uri(oauthBase() + "/token")
                .contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .body(form)
                .retrieve()
                .body(OAuthTokenResponse.class);
    }
}
