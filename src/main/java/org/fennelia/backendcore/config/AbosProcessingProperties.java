/*
 * Binds four strings from abos.processing: a base URL plus a secret, issuer and audience named for
 * service JWTs. Any key left unconfigured keeps its field's literal default.
 */
package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "abos.processing")
public class AbosProcessingProperties {

    private String baseUrl = "http://localhost:8001";
    private String serviceJwtSecret = "dev-only-insecure-secret";
    /**
     * Issuer and audience are stored independently under abos.processing.service-jwt-issuer and
     * service-jwt-audience; nothing here checks them against each other or the secret.
     */
    private String serviceJwtIssuer = "abos-backend";
    private String serviceJwtAudience = "abos-processing";

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getServiceJwtSecret() {
        return serviceJwtSecret;
    }

    public void setServiceJwtSecret(String serviceJwtSecret) {
        this.serviceJwtSecret = serviceJwtSecret;
    }

    public String getServiceJwtIssuer() {
        return serviceJwtIssuer;
    }

    public void setServiceJwtIssuer(String serviceJwtIssuer) {
        this.serviceJwtIssuer = serviceJwtIssuer;
    }

    public String getServiceJwtAudience() {
        return serviceJwtAudience;
    }

    public void setServiceJwtAudience(String serviceJwtAudience) {
        this.serviceJwtAudience = serviceJwtAudience;
    }
}
