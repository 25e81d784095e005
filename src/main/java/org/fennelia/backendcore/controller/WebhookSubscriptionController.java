/*
 * Manages outbound webhook subscriptions through plain REST verbs, with each endpoint delegating
 * directly to WebhookSubscriptionService and no event header or payload wrapping. The controller
 * holds no state beyond the injected service. Listing, creating, toggling and deleting are
 * independent calls, and the last two are keyed by the subscription id in the path.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.webhooksub.CreateWebhookSubscriptionPayload;
import org.fennelia.backendcore.dto.webhooksub.WebhookSubscriptionCreatedDto;
import org.fennelia.backendcore.dto.webhooksub.WebhookSubscriptionDto;
import org.fennelia.backendcore.service.WebhookSubscriptionService;

@RestController
@RequestMapping("/api/projects/webhook-subscriptions")
@Tag(name = "Webhook Subscriptions", description = "Outbound, HMAC-signed webhooks for Project/Task events.")
public class WebhookSubscriptionController {

    private final WebhookSubscriptionService subscriptionService;

    public WebhookSubscriptionController(WebhookSubscriptionService subscriptionService) {
        this.subscriptionService = subscriptionService;
    }

    @GetMapping
    @Operation(summary = "List webhook subscriptions (never returns the signing secret)")
    public ResponseEntity<List<WebhookSubscriptionDto>> list() {
        // Returns the service's list as is with 200, so an empty list still yields 200.
        return ResponseEntity.ok(subscriptionService.listSubscriptions());
    }

    @PostMapping
    @Operation(summary = "Create a subscription — the response is the only time the signing secret is returned")
    public ResponseEntity<WebhookSubscriptionCreatedDto> create(
            @Valid @RequestBody CreateWebhookSubscriptionPayload payload) {
        // Responds 201 Created with the service's result; the body is bean-validated first, so an
        // invalid payload never reaches createSubscription.
        return ResponseEntity.status(HttpStatus.CREATED).body(subscriptionService.createSubscription(payload));
    }

    @PatchMapping("/{subscriptionId}/enabled")
    @Operation(summary = "Enable or disable a subscription")
    public ResponseEntity<Void> setEnabled(
            @PathVariable Long subscriptionId,
            @RequestBody Map<String, Boolean> body) {
        // Only a literal true enables: {"enabled":true} passes true, while {"enabled":false},
        // {"enabled":null} or {} all pass false and so disable the subscription.
        subscriptionService.setEnabled(subscriptionId, Boolean.TRUE.equals(body.get("enabled")));
        // Both mutating endpoints return 204 with no body, so callers must list again to see the
        // resulting state.
        return ResponseEntity.noContent().build();
    }

    @DeleteMapping("/{subscriptionId}")
    @Operation(summary = "Delete a subscription")
    public ResponseEntity<Void> delete(@PathVariable Long subscriptionId) {
        subscriptionService.deleteSubscription(subscriptionId);
        return ResponseEntity.noContent().build();
    }
}
