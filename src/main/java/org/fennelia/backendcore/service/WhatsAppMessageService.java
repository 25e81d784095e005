/*
 * Serves the event-driven API for stored WhatsApp messages: one dispatcher handles reads and one
 * handles writes, each mapping the JSON body onto its own payload class. Every handler that takes
 * an existing message goes through getMessageById. That method scopes the lookup to the current
 * tenant, skips soft-deleted rows and runs the access check for the message's account. Sending and
 * listing run that account check directly. Write handlers stamp updatedAt/updatedBy from
 * TenantContext, save, and return a small map with a "message" text. Sending calls the WhatsApp
 * API with the decrypted account token and then stores an outbound record.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.WhatsAppApiClient;
import org.fennelia.backendcore.dto.communication.WhatsAppMessageDto;
import org.fennelia.backendcore.dto.communication.payload.AssignWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppMessageListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.LinkWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.SendWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UnlinkWhatsAppMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateWhatsAppMessageStatusPayload;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;
import org.fennelia.backendcore.entity.FactWhatsAppMessage;
import org.fennelia.backendcore.model.enums.LinkableCrmEntityType;
import org.fennelia.backendcore.model.enums.WhatsAppDirection;
import org.fennelia.backendcore.repository.FactWhatsAppMessageRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
public class WhatsAppMessageService {

    /**
     * updateStatus compares against these after trimming and uppercasing, so " closed" is accepted
     * and stored as "CLOSED".
     */
    private static final List<String> VALID_STATUSES = List.of("OPEN", "PENDING", "CLOSED");

    private final FactWhatsAppMessageRepository messageRepository;
    private final WhatsAppAccountService accountService;
    private final WhatsAppApiClient whatsAppApiClient;
    private final SecretDecryptionService secretDecryptionService;
    private final UserRepository userRepository;
    private final WebhookPayloadMapper payloadMapper;

    public WhatsAppMessageService(
            FactWhatsAppMessageRepository messageRepository,
            WhatsAppAccountService accountService,
            WhatsAppApiClient whatsAppApiClient,
            SecretDecryptionService secretDecryptionService,
            UserRepository userRepository,
            WebhookPayloadMapper payloadMapper) {
        this.messageRepository = messageRepository;
        this.accountService = accountService;
        this.whatsAppApiClient = whatsAppApiClient;
        this.secretDecryptionService = secretDecryptionService;
        this.userRepository = userRepository;
        this.payloadMapper = payloadMapper;
    }

    public Object handleGetEvent(String event, JsonNode body) {
        // The value returned by requireEvent drives both the switch and the error text.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            // A single-message read returns one DTO; the list read may return a paged thread or a
            // conversation summary.
            case "GET_WHATSAPP_MESSAGE" -> toDto(getMessageById(
                    payloadMapper.map(body, GetWhatsAppMessagePayload.class).getWhatsappMessageId()));
            case "GET_WHATSAPP_MESSAGE_LIST" -> getMessageList(
                    payloadMapper.map(body, GetWhatsAppMessageListPayload.class));
            // Event names not listed here fail with IllegalArgumentException naming the event.
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Each case maps the body onto its own payload class; the handler then validates the
        // fields it needs.
        return switch (normalizedEvent) {
            case "SEND_WHATSAPP_MESSAGE" -> sendMessage(
                    payloadMapper.map(body, SendWhatsAppMessagePayload.class));
            case "SOFT_DELETE_WHATSAPP_MESSAGE" -> softDeleteMessage(
                    payloadMapper.map(body, SoftDeleteWhatsAppMessagePayload.class));
            case "ASSIGN_WHATSAPP_MESSAGE" -> assignMessage(
                    payloadMapper.map(body, AssignWhatsAppMessagePayload.class));
            case "UPDATE_WHATSAPP_MESSAGE_STATUS" -> updateStatus(
                    payloadMapper.map(body, UpdateWhatsAppMessageStatusPayload.class));
            case "LINK_WHATSAPP_MESSAGE" -> linkMessage(
                    payloadMapper.map(body, LinkWhatsAppMessagePayload.class));
            case "UNLINK_WHATSAPP_MESSAGE" -> unlinkMessage(
                    payloadMapper.map(body, UnlinkWhatsAppMessagePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> sendMessage(SendWhatsAppMessagePayload payload) {
        // All three inputs are checked before any account lookup or network call, so a blank
        // recipient or body fails fast.
        if (payload.getWhatsappAccountId() == null) {
            throw new IllegalArgumentException("WhatsApp account is required");
        }
        if (payload.getContactWaId() == null || payload.getContactWaId().isBlank()) {
            throw new IllegalArgumentException("Recipient is required");
        }
        if (payload.getBodyText() == null || payload.getBodyText().isBlank()) {
            throw new IllegalArgumentException("Message body is required");
        }

        DimWhatsAppAccount account = accountService.getAccountById(payload.getWhatsappAccountId());
        accountService.requireAccountAccess(account);
        // The token check runs only after the access check, so a caller without access to the
        // account is stopped by that check first.
        if (account.getAccessTokenEncrypted() == null || account.getAccessTokenEncrypted().isBlank()) {
            throw new IllegalStateException("This WhatsApp account has no access token configured yet");
        }

        // The plaintext token lives only in this local for the API call and is never put on the
        // saved row.
        String accessToken = secretDecryptionService.decrypt(account.getAccessTokenEncrypted());
        // The API call precedes the insert, so a send that throws leaves no stored row for the
        // message.
        whatsAppApiClient.sendTextMessage(accessToken, account.getPhoneNumberId(), payload.getContactWaId(), payload.getBodyText());

        FactWhatsAppMessage saved = new FactWhatsAppMessage();
        saved.setTenant(account.getTenant());
        saved.setBusiness(account.getBusiness());
        saved.setWhatsappAccountId(account.getId());
        saved.setDirection(WhatsAppDirection.OUTBOUND.name());
        saved.setContactWaId(payload.getContactWaId());
        saved.setBodyText(payload.getBodyText());
        saved.setSentAt(Instant.now());
        // The current user is recorded both as sender and as creator of the row.
        saved.setSentByUserId(TenantContext.getCurrentUser());
        // Outbound rows are stored as read and CLOSED, so they never add to the OPEN counts that
        // agent suggestion ranks by.
        saved.setIsRead(true);
        saved.setStatus("CLOSED");
        saved.setIsDeleted(false);
        saved.setCreatedAt(Instant.now());
        saved.setUpdatedAt(Instant.now());
        saved.setCreatedBy(TenantContext.getCurrentUser());
        saved = messageRepository.save(saved);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp message sent");
        response.put("whatsappMessageId", saved.getId());
        return response;
    }

    /**
     * With a contactWaId this returns one page of that thread in ascending createdAt order.
     * Without one it returns the latest message per contact.
     */
    private Object getMessageList(GetWhatsAppMessageListPayload payload) {
        if (payload.getWhatsappAccountId() == null) {
            throw new IllegalArgumentException("WhatsApp account is required");
        }
        DimWhatsAppAccount account = accountService.getAccountById(payload.getWhatsappAccountId());
        accountService.requireAccountAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        if (payload.getContactWaId() != null && !payload.getContactWaId().isBlank()) {
            // PageRequest.of rejects a negative page or a size below one with
            // IllegalArgumentException, so the payload's page and size must respect those bounds.
            Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
            return messageRepository
                    .findByTenantIdAndWhatsappAccountIdAndContactWaIdAndIsDeletedFalseOrderByCreatedAtAsc(
                            tenantId, account.getId(), payload.getContactWaId(), pageable)
                    .map(this::toDto);
        }
        // This mode ignores page and size and returns every conversation summary at once.
        List<FactWhatsAppMessage> latest = messageRepository.findLatestMessagePerContact(tenantId, account.getId());
        List<WhatsAppMessageDto> conversations = new ArrayList<>();
        for (FactWhatsAppMessage message : latest) {
            conversations.add(toDto(message));
        }
        // The single-argument PageImpl reports one page whose total equals the list size.
        return new PageImpl<>(conversations);
    }

    private Map<String, Object> softDeleteMessage(SoftDeleteWhatsAppMessagePayload payload) {
        // Deleted rows are excluded by getMessageById, so deleting the same message twice fails
        // with "not found".
        FactWhatsAppMessage message = getMessageById(payload.getWhatsappMessageId());
        message.setIsDeleted(true);
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        messageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp message deleted");
        return response;
    }

    private Map<String, Object> assignMessage(AssignWhatsAppMessagePayload payload) {
        FactWhatsAppMessage message = getMessageById(payload.getWhatsappMessageId());
        // The id is stored as given; null clears the assignment, and toDto then leaves the
        // assigned label unset.
        message.setAssignedUserId(payload.getAssignedUserId());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        messageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Assignment updated");
        return response;
    }

    private Map<String, Object> updateStatus(UpdateWhatsAppMessageStatusPayload payload) {
        FactWhatsAppMessage message = getMessageById(payload.getWhatsappMessageId());
        // The message is loaded and access-checked first, so an unknown id reports "not found"
        // even when the status is also invalid.
        if (payload.getStatus() == null || !VALID_STATUSES.contains(payload.getStatus().trim().toUpperCase())) {
            throw new IllegalArgumentException("Invalid status: " + payload.getStatus());
        }
        message.setStatus(payload.getStatus().trim().toUpperCase());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        messageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Status updated");
        return response;
    }

    private Map<String, Object> linkMessage(LinkWhatsAppMessagePayload payload) {
        FactWhatsAppMessage message = getMessageById(payload.getWhatsappMessageId());
        // The type is validated before the id, and its enum name() is stored, so the column always
        // holds the enum's own spelling.
        LinkableCrmEntityType entityType = LinkableCrmEntityType.fromName(payload.getLinkedEntityType())
                .orElseThrow(() -> new IllegalArgumentException("Invalid linked entity type: " + payload.getLinkedEntityType()));
        if (payload.getLinkedEntityId() == null) {
            throw new IllegalArgumentException("Linked entity ID is required");
        }
        message.setLinkedEntityType(entityType.name());
        message.setLinkedEntityId(payload.getLinkedEntityId());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        messageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp message linked");
        return response;
    }

    private Map<String, Object> unlinkMessage(UnlinkWhatsAppMessagePayload payload) {
        // Both link fields are cleared together, so unlinking an already unlinked message still
        // succeeds and re-saves it.
        FactWhatsAppMessage message = getMessageById(payload.getWhatsappMessageId());
        message.setLinkedEntityType(null);
        message.setLinkedEntityId(null);
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        messageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp message unlinked");
        return response;
    }

    private FactWhatsAppMessage getMessageById(Long whatsappMessageId) {
        // A null id is rejected here before any query.
        if (whatsappMessageId == null) {
            throw new IllegalArgumentException("WhatsApp message ID is required");
        }
        // Only live rows in the current tenant match; a deleted or foreign message gives the same
        // "not found" error.
        FactWhatsAppMessage message = messageRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        whatsappMessageId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("WhatsApp message not found with ID: " + whatsappMessageId));
        DimWhatsAppAccount account = accountService.getAccountById(message.getWhatsappAccountId());
        // A message in the caller's tenant is still refused unless the access check for its own
        // account passes.
        accountService.requireAccountAccess(account);
        return message;
    }

    private WhatsAppMessageDto toDto(FactWhatsAppMessage message) {
        WhatsAppMessageDto dto = new WhatsAppMessageDto();
        dto.setWhatsappMessageId(message.getId());
        dto.setWhatsappAccountId(message.getWhatsappAccountId());
        dto.setDirection(message.getDirection());
        dto.setContactWaId(message.getContactWaId());
        dto.setContactName(message.getContactName());
        dto.setBodyText(message.getBodyText());
        dto.setSentAt(message.getSentAt());
        dto.setSentByUserId(message.getSentByUserId());
        // Each DTO costs up to two user queries, so a conversation list of N rows can issue up to
        // 2N lookups.
        if (message.getSentByUserId() != null) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(message.getSentByUserId(), TenantContext.getCurrentTenant())
                    .ifPresent(u -> dto.setSentByLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        }
        dto.setIsRead(message.getIsRead());
        dto.setAssignedUserId(message.getAssignedUserId());
        if (message.getAssignedUserId() != null) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(message.getAssignedUserId(), TenantContext.getCurrentTenant())
                    .ifPresent(u -> dto.setAssignedLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        }
        dto.setStatus(message.getStatus());
        dto.setLinkedEntityType(message.getLinkedEntityType());
        dto.setLinkedEntityId(message.getLinkedEntityId());
        dto.setCommandResult(message.getCommandResult());
        dto.setCreatedAt(message.getCreatedAt());
        return dto;
    }
}
