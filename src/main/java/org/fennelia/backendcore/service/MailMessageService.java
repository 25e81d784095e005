/*
 * Routes webhook-style events, keyed by an event name, into reads and changes on stored mail
 * messages and into outbound sends. handleGetEvent and handlePutEvent map the JSON body to a
 * payload class and pass it to one private handler. Each handler that uses an existing message
 * loads it through getMessageById, which filters by the current tenant and non-deleted rows and
 * then checks access to the owning account. Change handlers then stamp updatedAt and updatedBy and
 * save. Sending checks account access, sends through a provider chosen by provider type, and then
 * records a SENT row.
 */
package org.fennelia.backendcore.service;

import jakarta.mail.internet.MimeMessage;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.GmailApiClient;
import org.fennelia.backendcore.client.MicrosoftGraphClient;
import org.fennelia.backendcore.dto.communication.MailMessageDto;
import org.fennelia.backendcore.dto.communication.payload.AssignMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailMessageListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.LinkMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.MarkMailMessageReadPayload;
import org.fennelia.backendcore.dto.communication.payload.SendMailPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.ToggleMailMessageStarredPayload;
import org.fennelia.backendcore.dto.communication.payload.UnlinkMailMessagePayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMailMessageStatusPayload;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.FactMailMessage;
import org.fennelia.backendcore.model.enums.LinkableCrmEntityType;
import org.fennelia.backendcore.model.enums.MailFolder;
import org.fennelia.backendcore.model.enums.MailThreadStatus;
import org.fennelia.backendcore.repository.FactMailMessageRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Event-driven CRUD + send operations over individual mails.
 * Enforces account-level isolation on every operation.
 */
@Service
public class MailMessageService {

    private static final String ADDRESS_SEPARATOR = ", ";

    private final FactMailMessageRepository mailMessageRepository;
    private final MailAccountService mailAccountService;
    /**
     * Supplies access tokens for the GMAIL and OUTLOOK send paths; SMTP sends do not use it.
     */
    private final MailOAuthService mailOAuthService;
    private final GmailApiClient gmailApiClient;
    private final MicrosoftGraphClient microsoftGraphClient;
    /**
     * Used both to check who may be assigned a message and to build the sender and assignee name
     * labels in DTOs.
     */
    private final UserRepository userRepository;
    private final WebhookPayloadMapper payloadMapper;

    public MailMessageService(FactMailMessageRepository mailMessageRepository,
                              MailAccountService mailAccountService,
                              MailOAuthService mailOAuthService,
                              GmailApiClient gmailApiClient,
                              MicrosoftGraphClient microsoftGraphClient,
                              UserRepository userRepository,
                              WebhookPayloadMapper payloadMapper) {
        this.mailMessageRepository = mailMessageRepository;
        this.mailAccountService = mailAccountService;
        this.mailOAuthService = mailOAuthService;
        this.gmailApiClient = gmailApiClient;
        this.microsoftGraphClient = microsoftGraphClient;
        this.userRepository = userRepository;
        this.payloadMapper = payloadMapper;
    }

    // ---------------------------------------------------------------- routers

    public Object handleGetEvent(String event, JsonNode body) {
        // The switch compares the value returned by requireEvent against exact uppercase names,
        // and any other name ends in IllegalArgumentException. GET_MAIL_MESSAGE returns one DTO
        // and GET_MAIL_MESSAGE_LIST returns a Page of DTOs.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_MAIL_MESSAGE" -> getMailMessageDto(payloadMapper.map(body, GetMailMessagePayload.class).getMailMessageId());
            case "GET_MAIL_MESSAGE_LIST" -> getMailMessageList(payloadMapper.map(body, GetMailMessageListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        // Every branch returns a map holding a "message" text and the affected "mailMessageId";
        // for SEND_MAIL that id is the newly saved SENT row.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "SEND_MAIL" -> sendMail(payloadMapper.map(body, SendMailPayload.class));
            case "SOFT_DELETE_MAIL_MESSAGE" -> softDeleteMailMessage(payloadMapper.map(body, SoftDeleteMailMessagePayload.class));
            case "ASSIGN_MAIL_MESSAGE" -> assignMailMessage(payloadMapper.map(body, AssignMailMessagePayload.class));
            case "UPDATE_MAIL_MESSAGE_STATUS" -> updateStatus(payloadMapper.map(body, UpdateMailMessageStatusPayload.class));
            case "LINK_MAIL_MESSAGE" -> linkMailMessage(payloadMapper.map(body, LinkMailMessagePayload.class));
            case "UNLINK_MAIL_MESSAGE" -> unlinkMailMessage(payloadMapper.map(body, UnlinkMailMessagePayload.class));
            case "MARK_MAIL_MESSAGE_READ" -> markRead(payloadMapper.map(body, MarkMailMessageReadPayload.class));
            case "TOGGLE_MAIL_MESSAGE_STARRED" -> toggleStarred(payloadMapper.map(body, ToggleMailMessageStarredPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> markRead(MarkMailMessageReadPayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // A missing isRead means mark as read, so only an explicit false marks the message unread.
        // For example, an empty payload sets isRead to true.
        message.setIsRead(payload.getIsRead() == null || payload.getIsRead());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message read state updated");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private Map<String, Object> toggleStarred(ToggleMailMessageStarredPayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // An explicit isStarred value wins; otherwise the stored flag is flipped, with a stored
        // null counted as false, so null becomes true.
        message.setIsStarred(payload.getIsStarred() != null
                ? payload.getIsStarred()
                : !Boolean.TRUE.equals(message.getIsStarred()));
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message star state updated");
        response.put("mailMessageId", message.getId());
        return response;
    }

    // ---------------------------------------------------------------- send

    private Map<String, Object> sendMail(SendMailPayload payload) {
        // Both checks run before any lookup, so a bad payload fails without touching the
        // repository or the provider.
        if (payload.getMailAccountId() == null) {
            throw new IllegalArgumentException("Mail account is required");
        }
        if (payload.getTo() == null || payload.getTo().isEmpty()) {
            throw new IllegalArgumentException("At least one recipient is required");
        }
        // The access check comes before the send, so a caller without access to the account can
        // never send from it.
        DimMailAccount account = mailAccountService.getAccountById(payload.getMailAccountId());
        mailAccountService.requireAccountAccess(account);

        String threadId = null;
        // A reply joins the original's thread, or starts one keyed by the original's id. For
        // example, original id 42 with no threadId gives "42". getMessageById also requires access
        // to the original's account, which can differ from the sending account.
        if (payload.getInReplyToMessageId() != null) {
            FactMailMessage original = getMessageById(payload.getInReplyToMessageId());
            threadId = original.getThreadId() != null ? original.getThreadId() : String.valueOf(original.getId());
        }

        LinkableCrmEntityType linkedType = null;
        // The linked type is resolved before dispatchSend, so an invalid type fails before any
        // mail leaves the system.
        if (payload.getLinkedEntityId() != null) {
            linkedType = LinkableCrmEntityType.fromName(payload.getLinkedEntityType())
                    .orElseThrow(() -> new IllegalArgumentException("Invalid linked entity type: " + payload.getLinkedEntityType()));
        }

        // The provider send happens before the row is built and saved, so a failed send leaves no
        // SENT record, while a failure in the later save leaves a sent mail with no record.
        String providerMessageId = dispatchSend(account, payload);

        // Tenant and business come from the sending account rather than from TenantContext. A sent
        // row is stored as already read, not starred and CLOSED.
        FactMailMessage message = new FactMailMessage();
        message.setTenant(account.getTenant());
        message.setBusiness(account.getBusiness());
        message.setMailAccountId(account.getId());
        message.setFolder(MailFolder.SENT.name());
        // Only the SMTP path returns an id; the Gmail and Outlook paths return null, so their rows
        // have no provider id.
        message.setProviderMessageId(providerMessageId);
        message.setThreadId(threadId);
        message.setFromAddress(account.getEmailAddress());
        message.setToAddresses(String.join(ADDRESS_SEPARATOR, payload.getTo()));
        // CC is left null when empty; splitAddresses turns null into an empty list when read back.
        if (payload.getCc() != null && !payload.getCc().isEmpty()) {
            message.setCcAddresses(String.join(ADDRESS_SEPARATOR, payload.getCc()));
        }
        message.setSubject(payload.getSubject());
        message.setBodyText(payload.getBodyText());
        message.setBodyHtml(payload.getBodyHtml());
        message.setSentAt(Instant.now());
        message.setSentByUserId(TenantContext.getCurrentUser());
        message.setIsRead(true);
        message.setIsStarred(false);
        message.setStatus(MailThreadStatus.CLOSED.name());
        message.setIsDeleted(false);
        message.setCreatedAt(Instant.now());
        message.setUpdatedAt(Instant.now());
        message.setCreatedBy(TenantContext.getCurrentUser());

        if (payload.getLinkedEntityId() != null) {
            // linkedType is non-null here because it was resolved under the same condition before
            // the send.
            message.setLinkedEntityType(linkedType.name());
            message.setLinkedEntityId(payload.getLinkedEntityId());
        }

        // The saved instance is reassigned so the response carries the generated id.
        message = mailMessageRepository.save(message);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail sent");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private String dispatchSend(DimMailAccount account, SendMailPayload payload) {
        // Matches the stored provider type exactly by case. POP3 accounts and unknown types throw
        // before anything is sent, and a null type throws NullPointerException from the string
        // switch.
        return switch (account.getProviderType()) {
            case "SMTP" -> sendViaSmtp(account, payload);
            case "POP3" -> throw new IllegalStateException("This account is receive-only (POP3) — connect an SMTP account to send from this address");
            case "GMAIL" -> sendViaGmail(account, payload);
            case "OUTLOOK" -> sendViaOutlook(account, payload);
            default -> throw new IllegalStateException("Unsupported provider type: " + account.getProviderType());
        };
    }

    /**
     * Gmail sending via Google REST API (OAuth).
     */
    private String sendViaGmail(DimMailAccount account, SendMailPayload payload) {
        // A blank or missing stored secret is read as the account not being OAuth-connected yet,
        // so no token refresh is attempted.
        if (account.getSecretEncrypted() == null || account.getSecretEncrypted().isBlank()) {
            throw new IllegalStateException("Connect this Gmail account via OAuth before sending");
        }
        String accessToken = mailOAuthService.getFreshAccessToken(account);
        // Gmail receives the raw message text built locally, which carries only the plain-text
        // body; bodyHtml is not included on this path.
        String rfc822 = buildRfc822Message(account, payload);
        gmailApiClient.sendMessage(accessToken, rfc822);
        return null;
    }

    /**
     * Outlook sending via Microsoft Graph sendMail REST API (OAuth).
     */
    private String sendViaOutlook(DimMailAccount account, SendMailPayload payload) {
        if (account.getSecretEncrypted() == null || account.getSecretEncrypted().isBlank()) {
            throw new IllegalStateException("Connect this Outlook account via OAuth before sending");
        }
        String accessToken = mailOAuthService.getFreshAccessToken(account);
        // Graph receives the parts separately, including the HTML body, rather than a prebuilt
        // message.
        microsoftGraphClient.sendMessage(accessToken, payload.getTo(), payload.getCc(),
                payload.getSubject(), payload.getBodyText(), payload.getBodyHtml());
        return null;
    }

    /**
     * Build a minimal RFC 822 message for Gmail API send.
     */
    private String buildRfc822Message(DimMailAccount account, SendMailPayload payload) {
        // Header lines end in CRLF, and the empty line before the body separates the headers from
        // the body. A null subject gives an empty Subject header, and a null body gives an empty
        // body.
        StringBuilder sb = new StringBuilder();
        sb.append("From: ").append(account.getEmailAddress()).append("\r\n");
        sb.append("To: ").append(headerValue(String.join(", ", payload.getTo()))).append("\r\n");
        if (payload.getCc() != null && !payload.getCc().isEmpty()) {
            sb.append("Cc: ").append(headerValue(String.join(", ", payload.getCc()))).append("\r\n");
        }
        sb.append("Subject: ").append(payload.getSubject() != null ? headerValue(payload.getSubject()) : "").append("\r\n");
        sb.append("MIME-Version: 1.0\r\n");
        sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
        sb.append("\r\n");
        sb.append(payload.getBodyText() != null ? payload.getBodyText() : "");
        return sb.toString();
    }

    /**
     * Strips line breaks so user input cannot add extra headers.
     */
    private static String headerValue(String value) {
        // Runs of CR and LF collapse to one space. For example, "Hi\r\nBcc: x" becomes "Hi Bcc:
        // x", which stays inside the header value.
        return value.replaceAll("[\\r\\n]+", " ");
    }

    /**
     * Send via the account's own SMTP server. Returns the generated RFC822 Message-ID.
     */
    private String sendViaSmtp(DimMailAccount account, SendMailPayload payload) {
        try {
            // A sender is built from the account's decoded config on every call, so config changes
            // take effect on the next send.
            JavaMailSenderImpl sender = mailAccountService.buildSmtpSender(account, mailAccountService.decodeConfig(account));
            MimeMessage mime = sender.createMimeMessage();
            boolean hasHtml = payload.getBodyHtml() != null && !payload.getBodyHtml().isBlank();
            // Multipart mode is turned on only when there is non-blank HTML, because a plain-text
            // and HTML pair needs a multipart message.
            MimeMessageHelper helper = new MimeMessageHelper(mime, hasHtml, "UTF-8");
            helper.setFrom(account.getEmailAddress());
            helper.setTo(payload.getTo().toArray(new String[0]));
            if (payload.getCc() != null && !payload.getCc().isEmpty()) {
                helper.setCc(payload.getCc().toArray(new String[0]));
            }
            helper.setSubject(payload.getSubject() != null ? payload.getSubject() : "");
            if (hasHtml) {
                helper.setText(payload.getBodyText() != null ? payload.getBodyText() : "", payload.getBodyHtml());
            } else {
                helper.setText(payload.getBodyText() != null ? payload.getBodyText() : "", false);
            }
            // saveChanges makes JavaMail generate the Message-ID header, so it can be read and
            // returned before the message is sent.
            mime.saveChanges();
            String messageId = mime.getMessageID();
            sender.send(mime);
            return messageId;
        } catch (Exception ex) {
            throw new IllegalStateException("Failed to send mail: " + ex.getMessage(), ex);
        }
    }

    // ---------------------------------------------------------------- read

    private MailMessageDto getMailMessageDto(Long mailMessageId) {
        // Goes through the same tenant, deleted and account-access filtering as the change
        // handlers, so a soft-deleted message cannot be fetched.
        FactMailMessage message = getMessageById(mailMessageId);
        return toDto(message);
    }

    private Page<MailMessageDto> getMailMessageList(GetMailMessageListPayload payload) {
        // The account is required and access-checked before the query. PageRequest.of rejects a
        // negative page or a size below one with IllegalArgumentException.
        if (payload.getMailAccountId() == null) {
            throw new IllegalArgumentException("Mail account is required");
        }
        DimMailAccount account = mailAccountService.getAccountById(payload.getMailAccountId());
        mailAccountService.requireAccountAccess(account);
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        Page<FactMailMessage> page;
        // A blank or missing folder lists every folder. A given folder is passed through as sent,
        // without the trim or upper-casing that updateStatus applies.
        if (payload.getFolder() != null && !payload.getFolder().isBlank()) {
            page = mailMessageRepository.findByTenantIdAndMailAccountIdAndFolderAndIsDeletedFalse(
                    tenantId, account.getId(), payload.getFolder(), pageable);
        } else {
            page = mailMessageRepository.findByTenantIdAndMailAccountIdAndIsDeletedFalse(
                    tenantId, account.getId(), pageable);
        }
        // toDto runs per row, so each message with a sender or assignee adds user lookups to the
        // page load.
        return page.map(this::toDto);
    }

    // ---------------------------------------------------------------- mutate

    private Map<String, Object> softDeleteMailMessage(SoftDeleteMailMessagePayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // After this, getMessageById and the list queries exclude the row, so any later event on
        // this id fails with "not found".
        message.setIsDeleted(true);
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message deleted");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private Map<String, Object> assignMailMessage(AssignMailMessagePayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // A null assignedUserId skips the checks and clears the assignment.
        if (payload.getAssignedUserId() != null) {
            // allow assigning to the account owner (always assignable) or any tenant user.
            DimMailAccount account = mailAccountService.getAccountById(message.getMailAccountId());
            // The account owner passes even without a live user row in the current tenant. Anyone
            // else must exist, not deleted, in the current tenant, or the error reports the id as
            // not found.
            boolean eligible = payload.getAssignedUserId().equals(account.getOwnerUserId())
                    || userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedUserId(),
                            TenantContext.getCurrentTenant()).isPresent();
            if (!eligible) {
                throw new IllegalArgumentException("User not found with ID: " + payload.getAssignedUserId());
            }
        }
        message.setAssignedUserId(payload.getAssignedUserId());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message assignment updated");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private Map<String, Object> updateStatus(UpdateMailMessageStatusPayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // validate against MailThreadStatus enum
        try {
            // The input is trimmed and upper-cased before the enum lookup, so " closed " is stored
            // as "CLOSED". A null status throws NullPointerException, which is caught and reported
            // as "Invalid status: null".
            message.setStatus(MailThreadStatus.valueOf(payload.getStatus().trim().toUpperCase()).name());
        } catch (IllegalArgumentException | NullPointerException ex) {
            throw new IllegalArgumentException("Invalid status: " + payload.getStatus());
        }
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message status updated");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private Map<String, Object> linkMailMessage(LinkMailMessagePayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // The type is resolved before the id check, so an invalid type is reported even when the
        // id is also missing. A successful link overwrites any existing one.
        LinkableCrmEntityType entityType = LinkableCrmEntityType.fromName(payload.getLinkedEntityType())
                .orElseThrow(() -> new IllegalArgumentException("Invalid linked entity type: " + payload.getLinkedEntityType()));
        if (payload.getLinkedEntityId() == null) {
            throw new IllegalArgumentException("Linked entity ID is required");
        }
        message.setLinkedEntityType(entityType.name());
        message.setLinkedEntityId(payload.getLinkedEntityId());
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message linked");
        response.put("mailMessageId", message.getId());
        return response;
    }

    private Map<String, Object> unlinkMailMessage(UnlinkMailMessagePayload payload) {
        FactMailMessage message = getMessageById(payload.getMailMessageId());
        // Type and id are cleared together, so a row never keeps one without the other; unlinking
        // a message with no link still saves and succeeds.
        message.setLinkedEntityType(null);
        message.setLinkedEntityId(null);
        message.setUpdatedAt(Instant.now());
        message.setUpdatedBy(TenantContext.getCurrentUser());
        mailMessageRepository.save(message);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail message unlinked");
        response.put("mailMessageId", message.getId());
        return response;
    }

    // ---------------------------------------------------------------- helpers

    private FactMailMessage getMessageById(Long mailMessageId) {
        // Filtering by the current tenant makes another tenant's message look the same as a
        // missing one. The account check then runs on top of that for the tenant's own messages.
        if (mailMessageId == null) {
            throw new IllegalArgumentException("Mail message ID is required");
        }
        FactMailMessage message = mailMessageRepository
                .findByIdAndTenantIdAndIsDeletedFalse(mailMessageId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Mail message not found with ID: " + mailMessageId));
        // account-level isolation: ensure the caller can access the owning account.
        DimMailAccount account = mailAccountService.getAccountById(message.getMailAccountId());
        mailAccountService.requireAccountAccess(account);
        return message;
    }

    /**
     * Fields are copied one to one, except the address columns, which become lists, and the user
     * ids, which also get display labels.
     */
    private MailMessageDto toDto(FactMailMessage message) {
        MailMessageDto dto = new MailMessageDto();
        dto.setMailMessageId(message.getId());
        dto.setMailAccountId(message.getMailAccountId());
        dto.setFolder(message.getFolder());
        dto.setThreadId(message.getThreadId());
        dto.setFromAddress(message.getFromAddress());
        dto.setToAddresses(splitAddresses(message.getToAddresses()));
        dto.setCcAddresses(splitAddresses(message.getCcAddresses()));
        dto.setSubject(message.getSubject());
        dto.setBodyText(message.getBodyText());
        dto.setBodyHtml(message.getBodyHtml());
        dto.setSentAt(message.getSentAt());
        dto.setSentByUserId(message.getSentByUserId());
        if (message.getSentByUserId() != null) {
            // The label is "first last" trimmed and is set only when the user is found, not
            // deleted, in the current tenant; otherwise the label stays unset while the id is
            // still returned.
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(message.getSentByUserId(), TenantContext.getCurrentTenant())
                    .ifPresent(u -> dto.setSentByLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        }
        dto.setIsRead(message.getIsRead());
        dto.setIsStarred(message.getIsStarred());
        dto.setAssignedUserId(message.getAssignedUserId());
        if (message.getAssignedUserId() != null) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(message.getAssignedUserId(), TenantContext.getCurrentTenant())
                    .ifPresent(u -> dto.setAssignedLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        }
        dto.setStatus(message.getStatus());
        dto.setLinkedEntityType(message.getLinkedEntityType());
        dto.setLinkedEntityId(message.getLinkedEntityId());
        dto.setCreatedAt(message.getCreatedAt());
        return dto;
    }

    private List<String> splitAddresses(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        List<String> result = new ArrayList<>();
        for (String part : raw.split(ADDRESS_SEPARATOR.trim())) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                result.add(trimmed);
            }
        }
        return result;
    }
}
