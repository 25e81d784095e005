/*
 * Receives Stripe events and passes payment-intent ids to StripeWebhookService. The payload is
 * kept as an unparsed String because the SDK checks the signature over those exact characters.
 * Checking must come before any field is read. Exceptions from the service reach
 * GlobalExceptionHandler and turn into non-2xx answers.
 */
package org.fennelia.backendcore.controller;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.config.AbosStripeProperties;
import org.fennelia.backendcore.service.StripeWebhookService;

import com.stripe.exception.SignatureVerificationException;
import com.stripe.model.Charge;
import com.stripe.model.Event;
import com.stripe.model.StripeObject;
import com.stripe.model.checkout.Session;
import com.stripe.net.Webhook;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

/**
 * Stripe's webhook for web orders. The Stripe-Signature header is checked with the SDK against the
 * webhook secret before anything is read; a completed checkout session pays its order and a
 * refunded charge refunds it. Other event types are acknowledged and ignored.
 */
@RestController
@RequestMapping("/api/webhooks/stripe")
@Tag(name = "Webhooks — Stripe", description = "Payment events for web store orders.")
public class StripeWebhookController {

    private final StripeWebhookService stripeWebhookService;
    private final AbosStripeProperties stripeProperties;

    public StripeWebhookController(StripeWebhookService stripeWebhookService, AbosStripeProperties stripeProperties) {
        this.stripeWebhookService = stripeWebhookService;
        this.stripeProperties = stripeProperties;
    }

    @PostMapping
    @Operation(summary = "Stripe webhook", description = "Handles checkout.session.completed and charge.refunded.")
    public ResponseEntity<Object> handle(@RequestHeader("Stripe-Signature") String signature,
                                         @RequestBody String payload) {
        Event event;
        try {
            // Builds the Event only when the header's signature matches the payload under the
            // configured secret.
            event = Webhook.constructEvent(payload, signature, stripeProperties.getWebhookSecret());
        } catch (SignatureVerificationException ex) {
            // A failed check answers 400 and the event is not processed.
            return ResponseEntity.badRequest().body(Map.of("message", "Invalid Stripe signature"));
        }
        // The deserializer yields empty when it cannot read the object, for instance on an API
        // version mismatch. The IllegalArgumentException then becomes 400.
        StripeObject object = event.getDataObjectDeserializer().getObject()
                .orElseThrow(() -> new IllegalArgumentException("Unreadable Stripe event object"));
        switch (event.getType()) {
            case "checkout.session.completed" -> {
                // The event type decides the cast; a checkout event carries a Session.
                Session session = (Session) object;
                // Passes both the session id and its payment intent id.
                stripeWebhookService.handleCheckoutSessionCompleted(session.getId(), session.getPaymentIntent());
            }
            // The refund is matched by the charge's payment intent id.
            case "charge.refunded" -> stripeWebhookService.handleChargeRefunded(((Charge) object).getPaymentIntent());
            default -> {
                // Other events need no action.
            }
        }
        // Ignored event types also get 200, so Stripe treats them as delivered.
        return ResponseEntity.ok(Map.of("received", true));
    }
}
