package org.fennelia.backendcore.config;

import jakarta.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import com.stripe.Stripe;

/**
 * Bound from properties under the "abos.stripe" prefix: the keys for Stripe Checkout, the URLs a
 * shopper returns to, the secret that signs Stripe's webhooks, and the API base the SDK talks to
 * (the local stand-in in development and tests).
 */
@Component
@ConfigurationProperties(prefix = "abos.stripe")
public class AbosStripeProperties {

    /**
     * Nothing in this class hands secretKey to the SDK's global Stripe.apiKey.
     */
    private String secretKey;
    private String webhookSecret;
    private String apiBase;
    private String successUrl;
    private String cancelUrl;

    /**
     * Points the SDK at the configured API base; without one it keeps Stripe's own.
     */
    @PostConstruct
    void applyApiBase() {
        // @PostConstruct runs after binding, so apiBase already holds the configured value.
        // Stripe.overrideApiBase is static and redirects every Stripe SDK call in the JVM. A blank
        // value counts as unset.
        if (apiBase != null && !apiBase.isBlank()) {
            Stripe.overrideApiBase(apiBase);
        }
    }

    /**
     * Checkout needs a secret key; without one the store refuses online payment.
     */
    public boolean isConfigured() {
        // Only the secret key is checked. A missing webhook secret does not make this false.
        return secretKey != null && !secretKey.isBlank();
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getWebhookSecret() {
        return webhookSecret;
    }

    public void setWebhookSecret(String webhookSecret) {
        this.webhookSecret = webhookSecret;
    }

    public String getApiBase() {
        return apiBase;
    }

    public void setApiBase(String apiBase) {
        this.apiBase = apiBase;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }
}
