package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Google OAuth app registration and Gmail API addresses, bound from the "abos.oauth.google" prefix.
 */
@Component
@ConfigurationProperties(prefix = "abos.oauth.google")
public class AbosGoogleOAuthProperties {

    /**
     * There are no defaults, so until both values are bound isConfigured() stays false.
     */
    private String clientId;
    private String clientSecret;
    /** This backend's callback, /api/mail-oauth/gmail/callback, as registered with Google. */
    private String redirectUri;
    /** Consent page the browser is sent to. */
    private String authorizationUri;
    /** Endpoint that exchanges a code or refresh token for tokens. */
    private String tokenUri;
    /** Base of the Gmail REST API (the part before /gmail/v1). */
    private String gmailBaseUrl;

    /**
     * OAuth can only run once the app registration's client id and secret are both set.
     */
    public boolean isConfigured() {
        // Blank values count as missing. The redirect, authorization, token and Gmail addresses
        // are not checked, so a configured app can still have them null.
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

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getAuthorizationUri() {
        return authorizationUri;
    }

    public void setAuthorizationUri(String authorizationUri) {
        this.authorizationUri = authorizationUri;
    }

    public String getTokenUri() {
        return tokenUri;
    }

    public void setTokenUri(String tokenUri) {
        this.tokenUri = tokenUri;
    }

    /**
     * This holds only the base; request paths append /gmail/v1 to it.
     */
    public String getGmailBaseUrl() {
        return gmailBaseUrl;
    }

    public void setGmailBaseUrl(String gmailBaseUrl) {
        this.gmailBaseUrl = gmailBaseUrl;
    }
}
