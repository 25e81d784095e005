/*
 * Names the webhook request headers and checks and normalizes the event header value.
 */
package org.fennelia.backendcore.util;

public final class WebhookHeaders {
    public static final String EVENT = "X-Event";
    public static final String IDEMPOTENCY_KEY = "X-Idempotency-Key";
    public static final String WEBHOOK_SECRET = "X-Webhook-Secret";

    private WebhookHeaders() {
    }

    public static String requireEvent(String event) {
        if (event == null || event.isBlank()) {
            throw new IllegalArgumentException("X-Event header is required");
        }
        // Trims and upper-cases, so " order.paid " and "ORDER.PAID" both yield "ORDER.PAID".
        return event.trim().toUpperCase();
    }
}
