/*
 * Binds one verify-token string from abos.whatsapp.webhook-verify-token, keeping the literal
 * default when that key is absent; the setter stores values unchecked.
 */
package org.fennelia.backendcore.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "abos.whatsapp")
public class AbosWhatsAppWebhookProperties {

    private String webhookVerifyToken = "change-me";

    public String getWebhookVerifyToken() {
        return webhookVerifyToken;
    }

    public void setWebhookVerifyToken(String webhookVerifyToken) {
        this.webhookVerifyToken = webhookVerifyToken;
    }
}
