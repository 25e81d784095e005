/*
 * Serves two calls from WhatsApp. GET answers the subscription handshake by comparing the
 * configured verify token. POST hands the unparsed body and signature header to
 * WhatsAppWebhookService, which checks the signature and processes the messages. Its true or false
 * result maps to 200 or 401. The body is taken as a String so the signature is checked over it as
 * received.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.config.AbosWhatsAppWebhookProperties;
import org.fennelia.backendcore.service.WhatsAppWebhookService;

/**
 * The WhatsApp Cloud API's webhook (open in SecurityConfig): the verification handshake and the
 * POST of inbound messages, whose raw body WhatsAppWebhookService checks against the
 * X-Hub-Signature-256 header.
 */
@RestController
@RequestMapping("/api/whatsapp-webhook")
@Tag(name = "WhatsApp Webhook", description = "Verification handshake and inbound messages from the WhatsApp Cloud API.")
public class WhatsAppWebhookController {

    /**
     * Does the signature check and the message work; this controller only maps its boolean.
     */
    private final WhatsAppWebhookService whatsAppWebhookService;
    /**
     * Supplies the verify token compared in the handshake.
     */
    private final AbosWhatsAppWebhookProperties properties;

    public WhatsAppWebhookController(WhatsAppWebhookService whatsAppWebhookService,
                                     AbosWhatsAppWebhookProperties properties) {
        this.whatsAppWebhookService = whatsAppWebhookService;
        this.properties = properties;
    }

    @GetMapping
    @Operation(summary = "Webhook verification", description = "Echoes hub.challenge when hub.verify_token matches abos.whatsapp.webhook-verify-token.")
    public ResponseEntity<String> verify(@RequestParam(name = "hub.mode", required = false) String mode,
                                         @RequestParam(name = "hub.verify_token", required = false) String verifyToken,
                                         @RequestParam(name = "hub.challenge", required = false) String challenge) {
        // With the constant first, a missing hub.mode gives false instead of an exception. A
        // missing hub.verify_token also fails the check.
        if ("subscribe".equals(mode) && properties.getWebhookVerifyToken().equals(verifyToken)) {
            // The challenge is returned unchanged as the body, which completes the handshake.
            return ResponseEntity.ok(challenge);
        }
        // A wrong mode or token gets 403 with no body.
        return ResponseEntity.status(HttpStatus.FORBIDDEN).build();
    }

    /**
     * The header is optional, so a missing signature reaches the service as null instead of being
     * rejected by Spring.
     */
    @PostMapping
    @Operation(summary = "Inbound messages", description = "Stores each inbound message and sends a command's reply; a bad signature is refused with 401.")
    public ResponseEntity<Void> receive(@RequestBody String rawBody,
                                        @RequestHeader(name = "X-Hub-Signature-256", required = false) String signature) {
        // Only a true result from the service answers 200; false answers 401 with no body.
        return whatsAppWebhookService.handleIncoming(rawBody, signature)
                ? ResponseEntity.ok().build()
                : ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
    }
}
