/*
 * Receives status and recording events pushed by two meeting-bot providers and turns each into a
 * call on CaptureService. The attendee and vexa endpoints differ only in the secret they read and
 * the JSON field names they hand to receive. receive runs a fixed pipeline: optional HMAC check
 * through verifySignature, JSON parse, bot id lookup, keyword classification, then dispatch. The
 * body is bound as a raw string so the signature is computed over the body text as received,
 * before any parsing. No state is kept between requests; the injected properties and mapper are
 * only read.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.config.AbosAttendeeProperties;
import org.fennelia.backendcore.config.AbosVexaProperties;
import org.fennelia.backendcore.service.CaptureService;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Inbound webhook receivers for Attendee and Vexa.
 *
 * <p>Each receiver verifies the HMAC-SHA256 signature when a webhook secret
 * is configured (401 on mismatch), maps the event to a {@link CaptureService}
 * callback, and otherwise returns 200, also for bodies it cannot handle.</p>
 */
@RestController
@RequestMapping("/api/webhooks")
@Tag(name = "Notetaker — Bot Webhooks", description = "Inbound bot-status and recording-ready events from Attendee/Vexa.")
public class BotWebhookController {

    private static final Logger log = LoggerFactory.getLogger(BotWebhookController.class);

    private final CaptureService captureService;
    private final AbosAttendeeProperties attendeeProperties;
    private final AbosVexaProperties vexaProperties;
    private final ObjectMapper objectMapper;

    public BotWebhookController(CaptureService captureService,
                                AbosAttendeeProperties attendeeProperties,
                                AbosVexaProperties vexaProperties,
                                ObjectMapper objectMapper) {
        this.captureService = captureService;
        this.attendeeProperties = attendeeProperties;
        this.vexaProperties = vexaProperties;
        this.objectMapper = objectMapper;
    }

    @PostMapping("/attendee")
    @Operation(summary = "Receive Attendee webhook")
    public ResponseEntity<Void> attendee(
            @RequestHeader(value = "X-Webhook-Signature", required = false) String signature,
            @RequestBody String rawBody) {
        // Attendee events carry the bot id in id, falling back to bot_id, and the event name in
        // trigger.
        return receive("attendee", attendeeProperties.getWebhookSecret(), signature, rawBody,
                "id", "bot_id", "trigger", "data");
    }

    @PostMapping("/vexa")
    @Operation(summary = "Receive Vexa webhook")
    public ResponseEntity<Void> vexa(
            @RequestHeader(value = "X-Webhook-Signature", required = false) String signature,
            @RequestBody String rawBody) {
        // Vexa uses the opposite order, bot_id first and then id, with the event name in event.
        return receive("vexa", vexaProperties.getWebhookSecret(), signature, rawBody,
                "bot_id", "id", "event", "data");
    }

    /**
     * Shared webhook router.
     *
     * @param botIdField    top-level field that carries the bot id
     * @param botIdFieldAlt fallback field for the bot id
     * @param eventField    field holding the event type
     * @param dataField     field holding the event data (the whole body if absent)
     */
    private ResponseEntity<Void> receive(String providerKey,
                                         String webhookSecret,
                                         String signature,
                                         String rawBody,
                                         String botIdField,
                                         String botIdFieldAlt,
                                         String eventField,
                                         String dataField) {
        // The check is skipped entirely when the secret is null or blank. Once a secret is set, a
        // request without the header also fails and gets 401.
        if (webhookSecret != null && !webhookSecret.isBlank()
                && !verifySignature(rawBody, signature, webhookSecret)) {
            log.warn("{} webhook: signature mismatch", providerKey);
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).build();
        }

        JsonNode body;
        try {
            // Parsing happens only after the signature check, so a body that fails verification is
            // never read as JSON.
            body = objectMapper.readTree(rawBody);
        } catch (Exception ex) {
            log.warn("{} webhook: unparseable body: {}", providerKey, ex.getMessage());
            // An unparseable body still gets 200; the problem is only logged.
            return ResponseEntity.ok().build();
        }

        // path returns a missing node for an absent field, so asString(null) yields null; the
        // alternate field is used only when the first is null or blank.
        String botId = firstNonBlank(body.path(botIdField).asString(null),
                body.path(botIdFieldAlt).asString(null));
        // With no bot id the event is acknowledged without any CaptureService call.
        if (botId == null) {
            return ResponseEntity.ok().build();
        }

        String eventType = body.path(eventField).asString("");
        // Details may be nested under the data field or sent flat; when that field is absent,
        // state, status, error and message are read from the top-level body.
        JsonNode data = body.has(dataField) ? body.get(dataField) : body;
        // Prefers state, then status, else the empty string.
        String stateOrStatus = data.path("state").asString(data.path("status").asString(""));
        // Event name and state are joined so one substring search covers both; e.g. trigger
        // bot.state_change with state ended gives "bot.state_change ended", which matches ended.
        String lowerEvent = (eventType + " " + stateOrStatus).toLowerCase();

        try {
            // Failure keywords are tested first, so an event such as upload_complete_error counts
            // as a failure even though it also contains complete.
            if (lowerEvent.contains("error") || lowerEvent.contains("fail")) {
                // Reason comes from error, then message, then a generic "<provider> reported a
                // failure".
                String reason = data.path("error").asString(data.path("message").asString(providerKey + " reported a failure"));
                captureService.handleBotFailed(botId, reason);
            } else if (lowerEvent.contains("ended") || lowerEvent.contains("complete")
                    || lowerEvent.contains("done")) {
                // Matching is by substring, so completed and done_recording also land here; the
                // provider key is passed along with the bot id.
                captureService.handleRecordingReady(providerKey, botId);
            } else if (!stateOrStatus.isBlank()) {
                // Any other event with a non-empty state is forwarded upper-cased, e.g. joining
                // becomes JOINING. Events with neither a keyword nor a state are ignored.
                captureService.handleBotStatusUpdate(botId, stateOrStatus.toUpperCase());
            }
        } catch (Exception ex) {
            // Service exceptions are logged and swallowed, so a processing error still answers
            // 200.
            log.warn("{} webhook: failed to process event for bot {}: {}", providerKey, botId, ex.getMessage());
        }
        return ResponseEntity.ok().build();
    }

    private boolean verifySignature(String rawBody, String signatureHeader, String secret) {
        if (signatureHeader == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The MAC uses the secret's UTF-8 bytes as key over the UTF-8 body, and the digest is
            // hex-encoded in lower case.
            byte[] computed = mac.doFinal(rawBody.getBytes(StandardCharsets.UTF_8));
            String computedHex = HexFormat.of().formatHex(computed);
            // Everything up to the first '=' is dropped, so both "sha256=ab12…" and a bare "ab12…"
            // are compared by their digest part.
            String provided = signatureHeader.contains("=")
                    ? signatureHeader.substring(signatureHeader.indexOf('=') + 1)
                    : signatureHeader;
            // Case-insensitive, so upper-case hex from the sender also matches.
            return computedHex.equalsIgnoreCase(provided);
        } catch (Exception ex) {
            log.warn("Webhook signature verification error: {}", ex.getMessage());
            // Any crypto error counts as a failed check, which leads to 401.
            return false;
        }
    }

    private static String firstNonBlank(String a, String b) {
        // Returns b unchanged when a is null or blank, so the result can itself be null or blank.
        return (a != null && !a.isBlank()) ? a : b;
    }
}
