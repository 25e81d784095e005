/*
 * Parses an incoming webhook body into a generic map, picks the registered account by the phone
 * number id of the first change, and checks the HMAC signature when that account holds an app
 * secret. It then walks every entry and change for that number and stores each message unless its
 * id is already stored for the tenant and account. Tenant and user go into TenantContext before
 * processing and are cleared in finally; importMessage reads the tenant from there, so that order
 * is required. Each stored message goes through the command service; a non-null result is saved on
 * the row and, when an access token is stored, sent back and recorded as an outbound row.
 */
package org.fennelia.backendcore.service;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.WhatsAppApiClient;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;
import org.fennelia.backendcore.entity.FactWhatsAppMessage;
import org.fennelia.backendcore.model.enums.WhatsAppDirection;
import org.fennelia.backendcore.repository.DimWhatsAppAccountRepository;
import org.fennelia.backendcore.repository.FactWhatsAppMessageRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * Receives raw WhatsApp webhook payloads, identifies the tenant account by
 * {@code phone_number_id} ({@code entry[].changes[].value.metadata.phone_number_id}),
 * verifies the {@code sha256=} HMAC signature against the account's app secret when one is
 * configured, and stores every inbound message as a row after passing it to
 * {@link WhatsAppCommandService}, which may produce a command result that is sent back as a reply.
 */
@Service
public class WhatsAppWebhookService {

    private static final Logger log = LoggerFactory.getLogger(WhatsAppWebhookService.class);

    private final DimWhatsAppAccountRepository accountRepository;
    private final FactWhatsAppMessageRepository messageRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final WhatsAppApiClient whatsAppApiClient;
    private final WhatsAppCommandService commandService;
    private final ObjectMapper objectMapper;

    public WhatsAppWebhookService(
            DimWhatsAppAccountRepository accountRepository,
            FactWhatsAppMessageRepository messageRepository,
            SecretDecryptionService secretDecryptionService,
            WhatsAppApiClient whatsAppApiClient,
            WhatsAppCommandService commandService,
            ObjectMapper objectMapper) {
        this.accountRepository = accountRepository;
        this.messageRepository = messageRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.whatsAppApiClient = whatsAppApiClient;
        this.commandService = commandService;
        this.objectMapper = objectMapper;
    }

    /**
     * @return {@code true} when the payload was accepted,
     * {@code false} when signature verification failed.
     * Unknown {@code phone_number_id} values, unparseable bodies and processing errors are
     * still acknowledged; they are logged and ignored.
     */
    public boolean handleIncoming(String rawBody, String signatureHeader) {
        Map<String, Object> body;
        try {
            // The body is read as an untyped map, so every later access casts and any shape
            // mismatch surfaces as an exception caught further down.
            body = objectMapper.readValue(rawBody, Map.class);
        } catch (Exception ex) {
            log.warn("WhatsApp webhook: unparseable body: {}", ex.getMessage());
            return true;
        }

        // Only the first entry's first change decides the account; later changes that name another
        // number are skipped in processMessages rather than routed to their own account.
        String phoneNumberId = extractPhoneNumberId(body);
        if (phoneNumberId == null) {
            return true;
        }

        Optional<DimWhatsAppAccount> accountOpt =
                accountRepository.findByPhoneNumberIdAndIsDeletedFalse(phoneNumberId);
        if (accountOpt.isEmpty()) {
            log.warn("WhatsApp webhook: no account registered for phone_number_id {}", phoneNumberId);
            return true;
        }
        DimWhatsAppAccount account = accountOpt.get();

        // With no app secret stored, the signature header is not checked at all and the payload
        // goes straight to processing.
        if (account.getAppSecretEncrypted() != null && !verifySignature(rawBody, signatureHeader, account)) {
            log.warn("WhatsApp webhook: signature mismatch for account {}", account.getId());
            return false;
        }

        // These must be set before processMessages because importMessage takes the tenant id for
        // its duplicate lookup from TenantContext; the finally block clears them even when
        // processing throws, so the context does not outlive this call.
        TenantContext.setCurrentTenant(account.getTenant().getId());
        TenantContext.setCurrentUser(account.getOwnerUserId());
        try {
            processMessages(account, body);
        } catch (Exception ex) {
            log.warn("WhatsApp webhook processing failed for account {}: {}",
                    account.getId(), ex.getMessage());
        } finally {
            TenantContext.clear();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private void processMessages(DimWhatsAppAccount account, Map<String, Object> body) {
        // getOrDefault turns a missing key into an empty list, so a payload without entries or
        // changes simply does nothing; a value of the wrong type throws ClassCastException, which
        // handleIncoming catches.
        List<Map<String, Object>> entries = (List<Map<String, Object>>) body.getOrDefault("entry", List.of());
        for (Map<String, Object> entry : entries) {
            List<Map<String, Object>> changes = (List<Map<String, Object>>) entry.getOrDefault("changes", List.of());
            for (Map<String, Object> change : changes) {
                Map<String, Object> value = (Map<String, Object>) change.getOrDefault("value", Map.of());
                Map<String, Object> metadata = (Map<String, Object>) value.getOrDefault("metadata", Map.of());
                // String.valueOf turns a missing id into the text "null", which cannot match the
                // account's id taken from the first change, so such a change is skipped.
                if (!String.valueOf(metadata.get("phone_number_id")).equals(account.getPhoneNumberId())) {
                    log.warn("WhatsApp webhook: skipping change for other phone_number_id in payload for account {}",
                            account.getId());
                    continue;
                }
                List<Map<String, Object>> messages = (List<Map<String, Object>>) value.getOrDefault("messages", List.of());
                if (messages.isEmpty()) {
                    continue; // status update or other non-message event; ignored
                }
                // The name comes from the first contact of the change and is put on every message
                // in that change.
                String contactName = extractContactName(value);
                for (Map<String, Object> message : messages) {
                    importMessage(account, message, contactName);
                }
            }
        }
    }

    private void importMessage(DimWhatsAppAccount account, Map<String, Object> message, String contactName) {
        // A missing id becomes the text "null"; because the duplicate check keys on tenant,
        // account and this id, a redelivered message is neither stored again nor passed to the
        // command service a second time.
        String waMessageId = String.valueOf(message.get("id"));
        Integer tenantId = TenantContext.getCurrentTenant();
        if (messageRepository
                .findByTenantIdAndWhatsappAccountIdAndWaMessageIdAndIsDeletedFalse(
                        tenantId, account.getId(), waMessageId)
                .isPresent()) {
            return; // idempotent — already imported
        }

        String senderWaId = String.valueOf(message.get("from"));
        // For a non-text message, e.g. type "image", the body becomes "[unsupported message type:
        // image]", and that text is what the command service receives.
        String bodyText = extractBodyText(message);

        FactWhatsAppMessage row = new FactWhatsAppMessage();
        row.setTenant(account.getTenant());
        row.setBusiness(account.getBusiness());
        row.setWhatsappAccountId(account.getId());
        row.setDirection(WhatsAppDirection.INBOUND.name());
        row.setWaMessageId(waMessageId);
        row.setContactWaId(senderWaId);
        row.setContactName(contactName);
        row.setBodyText(bodyText);
        // The time of processing is stored, not a time taken from the payload.
        row.setSentAt(Instant.now());
        // New inbound messages start unread and open.
        row.setIsRead(false);
        row.setStatus("OPEN");
        row.setIsDeleted(false);
        row.setCreatedAt(Instant.now());
        row.setUpdatedAt(Instant.now());
        row.setCreatedBy(account.getOwnerUserId());

        // The command runs before the save so its result lands on the same row; the reply is sent
        // only after the save, so a failed reply still leaves the inbound row stored.
        String commandResult = commandService.handle(account, senderWaId, bodyText);
        if (commandResult != null) {
            row.setCommandResult(commandResult);
        }
        messageRepository.save(row);

        // Without a stored access token, a command result is kept on the row but no reply is sent.
        if (commandResult != null && account.getAccessTokenEncrypted() != null) {
            sendConfirmationReply(account, senderWaId, commandResult);
        }
    }

    private void sendConfirmationReply(DimWhatsAppAccount account, String to, String text) {
        try {
            // The outbound row is written only after sendTextMessage returns, so a failed send
            // leaves no outbound record; it has no WhatsApp message id or contact name, and every
            // error here is logged and swallowed.
            String accessToken = secretDecryptionService.decrypt(account.getAccessTokenEncrypted());
            whatsAppApiClient.sendTextMessage(accessToken, account.getPhoneNumberId(), to, text);
            // Record the outbound confirmation in the fact table for audit. Stored already-read
            // and already-closed since it's a system-generated acknowledgment, not an inbound
            // message an agent needs to act on.
            FactWhatsAppMessage reply = new FactWhatsAppMessage();
            reply.setTenant(account.getTenant());
            reply.setBusiness(account.getBusiness());
            reply.setWhatsappAccountId(account.getId());
            reply.setDirection(WhatsAppDirection.OUTBOUND.name());
            reply.setContactWaId(to);
            reply.setBodyText(text);
            reply.setSentAt(Instant.now());
            reply.setIsRead(true);
            reply.setStatus("CLOSED");
            reply.setIsDeleted(false);
            reply.setCreatedAt(Instant.now());
            reply.setUpdatedAt(Instant.now());
            reply.setCreatedBy(account.getOwnerUserId());
            messageRepository.save(reply);
        } catch (Exception ex) {
            log.warn("Failed to send WhatsApp command confirmation for account {}: {}",
                    account.getId(), ex.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private String extractPhoneNumberId(Map<String, Object> body) {
        try {
            List<Map<String, Object>> entries = (List<Map<String, Object>>) body.get("entry");
            Map<String, Object> change = (Map<String, Object>) ((List<?>) entries.get(0).get("changes")).get(0);
            Map<String, Object> value = (Map<String, Object>) change.get("value");
            Map<String, Object> metadata = (Map<String, Object>) value.get("metadata");
            Object id = metadata.get("phone_number_id");
            return id != null ? String.valueOf(id) : null;
        } catch (Exception ex) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private String extractContactName(Map<String, Object> value) {
        try {
            List<Map<String, Object>> contacts = (List<Map<String, Object>>) value.getOrDefault("contacts", List.of());
            if (contacts.isEmpty()) {
                return null;
            }
            Map<String, Object> profile = (Map<String, Object>) contacts.get(0).get("profile");
            return profile != null ? (String) profile.get("name") : null;
        } catch (Exception ex) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private String extractBodyText(Map<String, Object> message) {
        String type = String.valueOf(message.get("type"));
        if ("text".equals(type)) {
            Map<String, Object> text = (Map<String, Object>) message.get("text");
            // A text message whose text object is missing gives a null body, stored as such and
            // passed to the command service.
            return text != null ? (String) text.get("body") : null;
        }
        return "[unsupported message type: " + type + "]";
    }

    private boolean verifySignature(String rawBody, String signatureHeader, DimWhatsAppAccount account) {
        // The header must start with the exact lowercase prefix; a missing or differently prefixed
        // header fails without decrypting anything.
        if (signatureHeader == null || !signatureHeader.startsWith("sha256=")) {
            return false;
        }
        try {
            String appSecret = secretDecryptionService.decrypt(account.getAppSecretEncrypted());
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is the decrypted secret's UTF-8 bytes and the MAC covers the body string
            // exactly as received, so the body must not be reformatted before this check.
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] computed = mac.doFinal(rawBody.getBytes(StandardCharsets.UTF_8));
            String computedHex = HexFormat.of().formatHex(computed);
            String provided = signatureHeader.substring("sha256=".length());
            // Hex is compared ignoring case, so an uppercase digest in the header also matches.
            return computedHex.equalsIgnoreCase(provided);
        } catch (Exception ex) {
            // Decryption or crypto errors count as a mismatch, so handleIncoming returns false.
            log.warn("WhatsApp webhook signature verification error: {}", ex.getMessage());
            return false;
        }
    }
}
