/*
 * Manages the current tenant's outbound webhook subscriptions: list, create, enable or disable,
 * and soft delete, each scoped by the tenant id in TenantContext. createSubscription stores a
 * random hex secret that WebhookDispatchService later uses as the HMAC key, and hands it back only
 * through WebhookSubscriptionCreatedDto, since toDto leaves it out. eventTypes parses the
 * comma-separated type list both for this service's DTOs and for the dispatcher's filter.
 */
package org.fennelia.backendcore.service;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.webhooksub.CreateWebhookSubscriptionPayload;
import org.fennelia.backendcore.dto.webhooksub.WebhookSubscriptionCreatedDto;
import org.fennelia.backendcore.dto.webhooksub.WebhookSubscriptionDto;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.WebhookSubscription;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebhookSubscriptionRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Outbound webhook subscriptions of the current tenant. The signing secret is generated here and
 * returned once, in the create response.
 */
@Service
@Transactional
public class WebhookSubscriptionService {

    /**
     * Static, so all instances share one generator for signing secrets.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final WebhookSubscriptionRepository subscriptionRepository;
    private final TenantRepository tenantRepository;

    public WebhookSubscriptionService(WebhookSubscriptionRepository subscriptionRepository,
                                      TenantRepository tenantRepository) {
        this.subscriptionRepository = subscriptionRepository;
        this.tenantRepository = tenantRepository;
    }

    @Transactional(readOnly = true)
    public List<WebhookSubscriptionDto> listSubscriptions() {
        return subscriptionRepository.findByTenantIdAndIsDeletedFalse(TenantContext.getCurrentTenant()).stream()
                .map(this::toDto)
                .toList();
    }

    public WebhookSubscriptionCreatedDto createSubscription(CreateWebhookSubscriptionPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        // 32 random bytes become a 64-character lowercase hex string.
        byte[] secretBytes = new byte[32];
        RANDOM.nextBytes(secretBytes);
        String secret = HexFormat.of().formatHex(secretBytes);

        WebhookSubscription subscription = new WebhookSubscription();
        subscription.setTenant(tenant);
        subscription.setName(payload.getName());
        // Trimmed before storing so stray spaces never reach URI.create in the dispatcher.
        subscription.setTargetUrl(payload.getTargetUrl().trim());
        // Types are joined with commas, e.g. [A, B] becomes "A,B"; a null list stores null, which
        // eventTypes reads as every event.
        subscription.setEventTypes(payload.getEventTypes() != null ? String.join(",", payload.getEventTypes()) : null);
        subscription.setSecret(secret);
        // New subscriptions start enabled and receive matching events from then on.
        subscription.setIsEnabled(true);
        subscription.setIsDeleted(false);
        subscription.setCreatedAt(Instant.now());
        subscription.setCreatedBy(TenantContext.getCurrentUser());
        subscription.setUpdatedAt(Instant.now());
        subscription.setUpdatedBy(TenantContext.getCurrentUser());
        // The secret goes out beside the DTO because toDto never includes it.
        return new WebhookSubscriptionCreatedDto(toDto(subscriptionRepository.save(subscription)), secret);
    }

    public void setEnabled(Long subscriptionId, boolean enabled) {
        // Throws for a deleted subscription or one of another tenant, so a deleted subscription
        // cannot be enabled again.
        WebhookSubscription subscription = requireSubscription(subscriptionId);
        subscription.setIsEnabled(enabled);
        subscription.setUpdatedAt(Instant.now());
        subscription.setUpdatedBy(TenantContext.getCurrentUser());
        subscriptionRepository.save(subscription);
    }

    /** Soft delete: the row and its deliveries stay, but nothing is sent to it any more. */
    public void deleteSubscription(Long subscriptionId) {
        // A second delete of the same id fails with not found, because requireSubscription skips
        // deleted rows.
        WebhookSubscription subscription = requireSubscription(subscriptionId);
        subscription.setIsDeleted(true);
        subscription.setUpdatedAt(Instant.now());
        subscription.setUpdatedBy(TenantContext.getCurrentUser());
        subscriptionRepository.save(subscription);
    }

    /** Event types stored comma-separated; none means every event. */
    static List<String> eventTypes(WebhookSubscription subscription) {
        String stored = subscription.getEventTypes();
        if (stored == null || stored.isBlank()) {
            return List.of();
        }
        // Example: " A, ,B " gives [A, B]; a stored value of only spaces returns the empty list,
        // which means every event.
        return Arrays.stream(stored.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
    }

    private WebhookSubscription requireSubscription(Long subscriptionId) {
        return subscriptionRepository.findByIdAndTenantIdAndIsDeletedFalse(subscriptionId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Webhook subscription not found with ID: " + subscriptionId));
    }

    private WebhookSubscriptionDto toDto(WebhookSubscription subscription) {
        // Boolean.TRUE.equals turns a null isEnabled into false.
        return new WebhookSubscriptionDto(
                subscription.getId(),
                subscription.getName(),
                subscription.getTargetUrl(),
                eventTypes(subscription),
                Boolean.TRUE.equals(subscription.getIsEnabled()),
                subscription.getCreatedAt(),
                subscription.getUpdatedAt());
    }
}
