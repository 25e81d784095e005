/*
 * Polls mail accounts on a fixed delay and copies incoming messages into FactMailMessage rows.
 * syncAllAccounts loads every non-deleted CONNECTED account, skips SMTP ones and hands each id to
 * syncAccount. syncAccount binds the account's tenant and owner to TenantContext, then picks the
 * POP3, Gmail or Outlook path by provider type. Each path looks at no more than
 * MAX_MESSAGES_PER_POLL messages and skips any whose provider message id is already stored for
 * that tenant and account. The tenant must be bound first because the duplicate lookups read it
 * from TenantContext.
 */
package org.fennelia.backendcore.service;

import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Store;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.client.GmailApiClient;
import org.fennelia.backendcore.client.MicrosoftGraphClient;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.FactMailMessage;
import org.fennelia.backendcore.model.enums.MailFolder;
import org.fennelia.backendcore.model.enums.MailThreadStatus;
import org.fennelia.backendcore.repository.DimMailAccountRepository;
import org.fennelia.backendcore.repository.FactMailMessageRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Scheduled poller that pulls new messages from every connected POP3 / Gmail /
 * Outlook account and imports them into {@link FactMailMessage}.
 *
 * <p>Runs every 5 minutes by default (see {@code abos.mail.sync-interval-ms}).
 * SMTP-only accounts are skipped since SMTP is send-only.
 *
 * <p>Messages already stored for the account under the same provider message id
 * are skipped, so re-running the sync does not import duplicates.
 */
@Service
public class MailSyncScheduler {

    private static final Logger log = LoggerFactory.getLogger(MailSyncScheduler.class);
    /**
     * Upper bound on how many messages each provider path examines in one poll, whether they turn
     * out to be new or already imported.
     */
    private static final int MAX_MESSAGES_PER_POLL = 20;

    private final DimMailAccountRepository mailAccountRepository;
    private final FactMailMessageRepository mailMessageRepository;
    private final MailAccountService mailAccountService;
    private final MailOAuthService mailOAuthService;
    private final SecretDecryptionService secretDecryptionService;
    private final GmailApiClient gmailApiClient;
    private final MicrosoftGraphClient microsoftGraphClient;

    public MailSyncScheduler(
            DimMailAccountRepository mailAccountRepository,
            FactMailMessageRepository mailMessageRepository,
            MailAccountService mailAccountService,
            MailOAuthService mailOAuthService,
            SecretDecryptionService secretDecryptionService,
            GmailApiClient gmailApiClient,
            MicrosoftGraphClient microsoftGraphClient) {
        this.mailAccountRepository = mailAccountRepository;
        this.mailMessageRepository = mailMessageRepository;
        this.mailAccountService = mailAccountService;
        this.mailOAuthService = mailOAuthService;
        this.secretDecryptionService = secretDecryptionService;
        this.gmailApiClient = gmailApiClient;
        this.microsoftGraphClient = microsoftGraphClient;
    }

    /**
     * Uses a fixed delay, so the next run is timed from the end of the previous one and runs never
     * overlap; the default of 300000 ms is five minutes.
     */
    @Scheduled(fixedDelayString = "${abos.mail.sync-interval-ms:300000}")
    public void syncAllAccounts() {
        List<DimMailAccount> accounts =
                mailAccountRepository.findByStatusAndIsDeletedFalse("CONNECTED");
        for (DimMailAccount account : accounts) {
            if ("SMTP".equals(account.getProviderType())) {
                continue; // SMTP is send-only
            }
            // Catches per account so that a failure that escapes syncAccount, for example in the
            // save inside its finally block, only logs a warning and the loop moves on to the
            // remaining accounts.
            try {
                syncAccount(account.getId());
            } catch (Exception ex) {
                log.warn("Mail sync failed for account {}: {}", account.getId(), ex.getMessage());
            }
        }
    }

    @Transactional
    public void syncAccount(Long mailAccountId) {
        // A missing id is a silent no-op; nothing is saved and no error is recorded.
        DimMailAccount account = mailAccountRepository.findById(mailAccountId).orElse(null);
        if (account == null) {
            return;
        }
        // Must come before the provider call, because each path's duplicate check passes
        // TenantContext.getCurrentTenant() to the repository.
        TenantContext.setCurrentTenant(account.getTenant().getId());
        TenantContext.setCurrentUser(account.getOwnerUserId());
        try {
            switch (account.getProviderType()) {
                case "POP3" -> syncPop3(account);
                case "GMAIL" -> syncGmail(account);
                case "OUTLOOK" -> syncOutlook(account);
                // Providers other than POP3, GMAIL and OUTLOOK fall through here and still get
                // lastSyncedAt stamped and lastError cleared.
                default -> { /* SMTP or unknown — nothing to poll */ }
            }
            account.setLastSyncedAt(Instant.now());
            account.setLastError(null);
        } catch (Exception ex) {
            // On failure lastSyncedAt keeps its previous value, so it reflects the last successful
            // poll while lastError holds the message of the latest failure.
            account.setLastError(ex.getMessage());
            log.warn("Mail sync error for account {} ({}): {}",
                    account.getId(), account.getProviderType(), ex.getMessage());
        } finally {
            // Saves the account on both the success and failure paths so that the sync time or the
            // error text is always recorded.
            mailAccountRepository.save(account);
            // Clears the tenant and user so that they do not remain on this thread when the next
            // account is synced.
            TenantContext.clear();
        }
    }

    // ---- POP3 ----

    private void syncPop3(DimMailAccount account) throws Exception {
        Map<String, Object> config = mailAccountService.decodeConfig(account);
        String host = (String) config.get("host");
        Object portObj = config.get("port");
        // Falls back to 995 when the config has no port or stores it as something other than a
        // Number, such as a string.
        int port = portObj instanceof Number n ? n.intValue() : 995;
        // The email address is used only when the config has no username key at all; a key that is
        // present but null still yields null.
        String username = (String) config.getOrDefault("username", account.getEmailAddress());
        String secret = secretDecryptionService.decrypt(account.getSecretEncrypted());

        Properties props = new Properties();
        props.put("mail.pop3.host", host);
        props.put("mail.pop3.port", String.valueOf(port));
        props.put("mail.pop3.ssl.enable", "true");
        Session session = Session.getInstance(props);
        Store store = session.getStore("pop3s");
        try {
            store.connect(host, port, username, secret);
            Folder folder = store.getFolder("INBOX");
            folder.open(Folder.READ_ONLY);
            try {
                int total = folder.getMessageCount();
                // Selects the newest window of messages by number. With 50 messages, start is 31,
                // so messages 31 to 50 are read, which is 20. With 5 messages, start is clamped to
                // 1.
                int start = Math.max(1, total - MAX_MESSAGES_PER_POLL + 1);
                // An empty inbox returns here before any fetch is made; the finally blocks still
                // close the folder and the store.
                if (total == 0) {
                    return;
                }
                Message[] messages = folder.getMessages(start, total);
                for (Message message : messages) {
                    importPop3Message(account, message);
                }
            } finally {
                // Passes false so that the read-only folder is closed without expunging anything.
                folder.close(false);
            }
        } finally {
            if (store.isConnected()) {
                store.close();
            }
        }
    }

    private void importPop3Message(DimMailAccount account, Message message) throws Exception {
        String[] messageIdHeader = message.getHeader("Message-ID");
        // Only the first Message-ID header is used. Messages without one are skipped, because
        // there would be no key for the duplicate check.
        String providerMessageId = messageIdHeader != null && messageIdHeader.length > 0
                ? messageIdHeader[0] : null;
        if (providerMessageId == null) {
            return;
        }
        if (mailMessageRepository
                .findByTenantIdAndMailAccountIdAndProviderMessageIdAndIsDeletedFalse(
                        TenantContext.getCurrentTenant(), account.getId(), providerMessageId)
                .isPresent()) {
            return; // already imported
        }

        FactMailMessage row = new FactMailMessage();
        row.setTenant(account.getTenant());
        row.setBusiness(account.getBusiness());
        row.setMailAccountId(account.getId());
        row.setFolder(MailFolder.INBOX.name());
        row.setProviderMessageId(providerMessageId);
        row.setFromAddress(message.getFrom() != null && message.getFrom().length > 0
                ? message.getFrom()[0].toString() : null);
        row.setToAddresses(joinAddresses(message.getAllRecipients()));
        row.setSubject(message.getSubject());
        row.setBodyText(extractTextContent(message));
        // Uses the time of import when the message carries no sent date.
        row.setSentAt(message.getSentDate() != null
                ? message.getSentDate().toInstant() : Instant.now());
        row.setIsRead(false);
        row.setIsStarred(false);
        row.setStatus(MailThreadStatus.OPEN.name());
        row.setIsDeleted(false);
        row.setCreatedAt(Instant.now());
        row.setUpdatedAt(Instant.now());
        mailMessageRepository.save(row);
    }

    /**
     * Returns plain string content directly. For a multipart message it returns the first
     * top-level text/plain part, without looking inside nested multiparts. It returns null when
     * neither case applies or when reading the content throws.
     */
    private String extractTextContent(Message message) {
        try {
            Object content = message.getContent();
            if (content instanceof String text) {
                return text;
            }
            if (content instanceof Multipart multipart) {
                for (int i = 0; i < multipart.getCount(); i++) {
                    BodyPart part = multipart.getBodyPart(i);
                    if (part.isMimeType("text/plain")) {
                        return String.valueOf(part.getContent());
                    }
                }
            }
        } catch (Exception ex) {
            log.debug("Could not extract POP3 message body: {}", ex.getMessage());
        }
        return null;
    }

    /**
     * A null array yields null, while an empty array yields an empty string; addresses are joined
     * with a comma and a space.
     */
    private String joinAddresses(Address[] addresses) {
        if (addresses == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Address a : addresses) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(a.toString());
        }
        return sb.toString();
    }

    // ---- Gmail ----

    private void syncGmail(DimMailAccount account) {
        String accessToken = mailOAuthService.getFreshAccessToken(account);
        // Treats a response with no "messages" key as an empty list, so an empty mailbox imports
        // nothing.
        Map<String, Object> list = gmailApiClient.listMessages(accessToken, null);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> messages =
                (List<Map<String, Object>>) list.getOrDefault("messages", List.of());

        int limit = Math.min(messages.size(), MAX_MESSAGES_PER_POLL);
        for (int i = 0; i < limit; i++) {
            String id = String.valueOf(messages.get(i).get("id"));
            // The duplicate check runs before getMessage, so ids that are already stored cost no
            // extra API call.
            if (mailMessageRepository
                    .findByTenantIdAndMailAccountIdAndProviderMessageIdAndIsDeletedFalse(
                            TenantContext.getCurrentTenant(), account.getId(), id)
                    .isPresent()) {
                continue;
            }
            Map<String, Object> full = gmailApiClient.getMessage(accessToken, id);
            importGmailMessage(account, id, full);
        }
    }

    @SuppressWarnings("unchecked")
    private void importGmailMessage(DimMailAccount account, String providerMessageId,
                                    Map<String, Object> full) {
        Map<String, Object> payload =
                (Map<String, Object>) full.getOrDefault("payload", Map.of());
        List<Map<String, Object>> headers =
                (List<Map<String, Object>>) payload.getOrDefault("headers", List.of());

        FactMailMessage row = new FactMailMessage();
        row.setTenant(account.getTenant());
        row.setBusiness(account.getBusiness());
        row.setMailAccountId(account.getId());
        row.setFolder(MailFolder.INBOX.name());
        row.setProviderMessageId(providerMessageId);
        // Sender, recipients and subject come from the payload headers; the body is only the
        // "snippet" field, and sentAt is the time of import rather than a date taken from the
        // message.
        row.setThreadId(String.valueOf(full.get("threadId")));
        row.setFromAddress(headerValue(headers, "From"));
        row.setToAddresses(headerValue(headers, "To"));
        row.setSubject(headerValue(headers, "Subject"));
        row.setBodyText((String) full.getOrDefault("snippet", null));
        row.setSentAt(Instant.now());
        row.setIsRead(false);
        row.setIsStarred(false);
        row.setStatus(MailThreadStatus.OPEN.name());
        row.setIsDeleted(false);
        row.setCreatedAt(Instant.now());
        row.setUpdatedAt(Instant.now());
        mailMessageRepository.save(row);
    }

    /**
     * Matches header names case-insensitively and returns the value of the first match, or null
     * when no header has that name.
     */
    private String headerValue(List<Map<String, Object>> headers, String name) {
        for (Map<String, Object> header : headers) {
            if (name.equalsIgnoreCase(String.valueOf(header.get("name")))) {
                return String.valueOf(header.get("value"));
            }
        }
        return null;
    }

    // ---- Outlook ----

    @SuppressWarnings("unchecked")
    private void syncOutlook(DimMailAccount account) {
        String accessToken = mailOAuthService.getFreshAccessToken(account);
        Map<String, Object> list = microsoftGraphClient.listMessages(accessToken, null);
        // Graph lists entries under "value"; a missing key is treated as an empty list.
        List<Map<String, Object>> messages =
                (List<Map<String, Object>>) list.getOrDefault("value", List.of());

        int limit = Math.min(messages.size(), MAX_MESSAGES_PER_POLL);
        for (int i = 0; i < limit; i++) {
            Map<String, Object> m = messages.get(i);
            String id = String.valueOf(m.get("id"));
            if (mailMessageRepository
                    .findByTenantIdAndMailAccountIdAndProviderMessageIdAndIsDeletedFalse(
                            TenantContext.getCurrentTenant(), account.getId(), id)
                    .isPresent()) {
                continue;
            }
            // Unlike the Gmail path, each list entry is imported as it stands, with no second
            // request per message.
            importOutlookMessage(account, id, m);
        }
    }

    @SuppressWarnings("unchecked")
    private void importOutlookMessage(DimMailAccount account, String providerMessageId,
                                      Map<String, Object> m) {
        Map<String, Object> from = (Map<String, Object>) m.get("from");
        // A missing "from" or "emailAddress" object leaves fromAddress null instead of failing.
        Map<String, Object> fromAddress = from != null
                ? (Map<String, Object>) from.get("emailAddress") : null;
        List<Map<String, Object>> toRecipients =
                (List<Map<String, Object>>) m.getOrDefault("toRecipients", List.of());
        Map<String, Object> body = (Map<String, Object>) m.get("body");

        FactMailMessage row = new FactMailMessage();
        row.setTenant(account.getTenant());
        row.setBusiness(account.getBusiness());
        row.setMailAccountId(account.getId());
        row.setFolder(MailFolder.INBOX.name());
        row.setProviderMessageId(providerMessageId);
        // conversationId becomes the thread id, and stays null when the entry has none.
        row.setThreadId(m.get("conversationId") != null
                ? String.valueOf(m.get("conversationId")) : null);
        row.setFromAddress(fromAddress != null
                ? String.valueOf(fromAddress.get("address")) : null);
        row.setToAddresses(joinOutlookRecipients(toRecipients));
        row.setSubject((String) m.get("subject"));
        row.setBodyText(body != null ? String.valueOf(body.get("content")) : null);
        row.setSentAt(Instant.now());
        row.setIsRead(false);
        row.setIsStarred(false);
        row.setStatus(MailThreadStatus.OPEN.name());
        row.setIsDeleted(false);
        row.setCreatedAt(Instant.now());
        row.setUpdatedAt(Instant.now());
        mailMessageRepository.save(row);
    }

    /**
     * Recipients whose "emailAddress" is not a map are skipped; an empty or fully skipped list
     * yields an empty string, never null.
     */
    private String joinOutlookRecipients(List<Map<String, Object>> recipients) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> r : recipients) {
            Object emailAddress = r.get("emailAddress");
            if (emailAddress instanceof Map<?, ?> map) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(map.get("address"));
            }
        }
        return sb.toString();
    }
}
