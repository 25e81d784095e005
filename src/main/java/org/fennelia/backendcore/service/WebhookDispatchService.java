/*
 * Fans an event out to the current tenant's enabled, not-deleted webhook subscriptions and stores
 * one WebhookDelivery per subscription attempted. publishEvent filters subscriptions by
 * WebhookSubscriptionService.eventTypes, where an empty list accepts every event, and calls
 * deliver for each match in turn on the calling thread. deliver wraps the payload in an envelope,
 * serializes it once, signs and posts that same string, and saves the outcome.
 */
package org.fennelia.backendcore.service;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.entity.WebhookDelivery;
import org.fennelia.backendcore.entity.WebhookSubscription;
import org.fennelia.backendcore.repository.WebhookDeliveryRepository;
import org.fennelia.backendcore.repository.WebhookSubscriptionRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * Posts an event of the current tenant to every enabled subscription that takes its type, signed
 * with HMAC-SHA256 of the body under the subscription's secret (header X-Webhook-Signature), and
 * records each attempt as a WebhookDelivery. A failed delivery is recorded, never thrown.
 */
@Service
@Transactional
public class WebhookDispatchService {

    private static final Logger log = LoggerFactory.getLogger(WebhookDispatchService.class);

    private final WebhookSubscriptionRepository subscriptionRepository;
    private final WebhookDeliveryRepository deliveryRepository;
    private final ObjectMapper objectMapper;
    /**
     * One shared client; connecting gives up after 5 seconds, and each request has its own
     * 10-second timeout in deliver.
     */
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public WebhookDispatchService(WebhookSubscriptionRepository subscriptionRepository,
                                  WebhookDeliveryRepository deliveryRepository,
                                  ObjectMapper objectMapper) {
        this.subscriptionRepository = subscriptionRepository;
        this.deliveryRepository = deliveryRepository;
        this.objectMapper = objectMapper;
    }

    public void publishEvent(String eventType, Map<String, ?> payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        for (WebhookSubscription subscription : subscriptionRepository.findByTenantIdAndIsDeletedFalseAndIsEnabledTrue(tenantId)) {
            List<String> types = WebhookSubscriptionService.eventTypes(subscription);
            // Example: types [ORDER_CREATED] skip an ORDER_PAID event, while a subscription with
            // no stored types receives it.
            if (!types.isEmpty() && !types.contains(eventType)) {
                continue;
            }
            deliver(subscription, eventType, payload);
        }
    }

    private void deliver(WebhookSubscription subscription, String eventType, Map<String, ?> payload) {
        // LinkedHashMap keeps insertion order, so the JSON lists event, tenantId, occurredAt and
        // data in that order.
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("event", eventType);
        envelope.put("tenantId", subscription.getTenant().getId());
        envelope.put("occurredAt", Instant.now().toString());
        envelope.put("data", payload);
        // This one string is both the signed input and the sent body, so a receiver can recompute
        // the signature over the exact bytes it got.
        String body = objectMapper.writeValueAsString(envelope);

        // Built before the call so the catch block can record a failure on it.
        WebhookDelivery delivery = new WebhookDelivery();
        delivery.setTenant(subscription.getTenant());
        delivery.setSubscription(subscription);
        delivery.setEventType(eventType);
        delivery.setPayloadJson(body);
        delivery.setCreatedAt(Instant.now());
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(subscription.getTargetUrl()))
                    .timeout(Duration.ofSeconds(10))
                    .header("Content-Type", "application/json")
                    .header("X-Webhook-Event", eventType)
                    .header("X-Webhook-Signature", "sha256=" + sign(subscription.getSecret(), body))
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            delivery.setResponseStatus(response.statusCode());
            // Only 2xx counts as success; e.g. a 301 or 404 is stored as a failure with the
            // response body as error text.
            delivery.setSuccess(response.statusCode() >= 200 && response.statusCode() < 300);
            if (!delivery.getSuccess()) {
                delivery.setErrorMessage(response.body());
            }
        } catch (Exception ex) {
            // Catching InterruptedException clears the interrupt flag; setting it again lets
            // callers still see the interrupt.
            if (ex instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // Malformed target URLs, signing errors, timeouts and IO failures all land here, and
            // no response status is set for them.
            log.warn("Webhook delivery of {} to subscription {} failed: {}", eventType, subscription.getId(), ex.toString());
            delivery.setSuccess(false);
            delivery.setErrorMessage(ex.toString());
        }
        // Saved on both paths, so each attempt leaves one row.
        deliveryRepository.save(delivery);
    }

    private static String sign(String secret, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // HMAC-SHA256 gives 32 bytes, written as 64 lowercase hex characters after sha256=. The
        // key is the secret string's UTF-8 bytes, so a 64-character hex secret from
        // WebhookSubscriptionService serves as 64 key bytes, not decoded to 32.
        return HexFormat.of().formatHex(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }
}
