package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Settings of the self-hosted Vexa bot server, bound from the "abos.vexa" prefix: one server-wide API key, and the
 * secret its webhooks are signed with (no secret: signatures are not checked).
 */
@Component
@ConfigurationProperties(prefix = "abos.vexa")
public class AbosVexaProperties {

    /**
     * The default expects a bot server on this machine. Attendee's default is port 8009, so both
     * servers can run side by side.
     */
    private String baseUrl = "http://localhost:8008";
    private String apiKey;
    private String webhookSecret;

    /** Dispatch needs the API key; without it the provider refuses to send a bot. */
    public boolean isConfigured() {
        // A key of only whitespace counts as unset. The webhook secret plays no part in this
        // check.
        return apiKey != null && !apiKey.isBlank();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getWebhookSecret() {
        return webhookSecret;
    }

    public void setWebhookSecret(String webhookSecret) {
        this.webhookSecret = webhookSecret;
    }
}
