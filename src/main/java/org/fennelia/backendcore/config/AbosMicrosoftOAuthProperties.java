package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Microsoft identity platform app registration and Graph addresses, bound from the "abos.oauth.microsoft" prefix.
 */
@Component
@ConfigurationProperties(prefix = "abos.oauth.microsoft")
public class AbosMicrosoftOAuthProperties {

    /**
     * There are no defaults, so until both values are bound isConfigured() stays false.
     */
    private String clientId;
    private String clientSecret;
    /** Directory (tenant) segment of the identity platform paths; "common" admits any account. */
    private String tenant = "common";
    /** This backend's callback, /api/mail-oauth/outlook/callback, as registered with Microsoft. */
    private String redirectUri;
    /** Base of the identity platform (before /{tenant}/oauth2/v2.0). */
    private String authorityBaseUrl;
    /** Base of Microsoft Graph (before /v1.0). */
    private String graphBaseUrl;

    /**
     * OAuth can only run once the app registration's client id and secret are both set.
     */
    public boolean isConfigured() {
        // Blank values count as missing. tenant always has a value through its default, and the
        // redirect, authority and Graph addresses are not checked here.
        return clientId != null && !clientId.isBlank() && clientSecret != null && !clientSecret.isBlank();
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String getTenant() {
        return tenant;
    }

    /**
     * Paths are built as authorityBaseUrl + "/" + tenant + "/oauth2/v2.0". A single directory's id
     * here admits only that directory's accounts.
     */
    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getAuthorityBaseUrl() {
        return authorityBaseUrl;
    }

    public void setAuthorityBaseUrl(String authorityBaseUrl) {
        this.authorityBaseUrl = authorityBaseUrl;
    }

    public String getGraphBaseUrl() {
        return graphBaseUrl;
    }

    public void setGraphBaseUrl(String graphBaseUrl) {
        this.graphBaseUrl = graphBaseUrl;
    }
}
