/*
 * Adds a secret string to a subscription view by copying every field of an existing subscription
 * view and keeping the secret alongside them.
 */
package org.fennelia.backendcore.dto.webhooksub;

/**
 * Returned after creating a subscription — includes the raw secret.
 */
public class WebhookSubscriptionCreatedDto extends WebhookSubscriptionDto {

    private String secret;

    /**
     * The base must be non-null, since its getters are called before anything else runs.
     */
    public WebhookSubscriptionCreatedDto(WebhookSubscriptionDto base, String secret) {
        super(base.getId(), base.getName(), base.getTargetUrl(), base.getEventTypes(),
              base.isEnabled(), base.getCreatedAt(), base.getUpdatedAt());
        this.secret = secret;
    }

    public String getSecret() { return secret; }
}
