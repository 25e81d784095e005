/*
 * Serves webhook events that create, read, list, update, soft-delete, share and connection-test
 * mail accounts, each scoped to the tenant and user held in TenantContext. Three dispatchers turn
 * an event name into a typed payload through WebhookPayloadMapper and pass it to a private
 * handler; an unknown name raises IllegalArgumentException. Most handlers first load the account
 * through getAccountById, which hides other tenants' and soft-deleted rows, then check permission:
 * the owner may do everything, a user with an active FactMailAccountAccess row may read, list
 * grants, update and test, and sharing and deletion are owner-only. Secrets arrive as plain text,
 * are trimmed and encrypted before storage, and are decrypted only to open SMTP or POP3
 * connections during a test.
 */
package org.fennelia.backendcore.service;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.MailAccountDto;
import org.fennelia.backendcore.dto.communication.payload.CreateMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountAccessListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GrantMailAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.RevokeMailAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteMailAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestMailAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateMailAccountPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.FactMailAccountAccess;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.MailEntityMapper;
import org.fennelia.backendcore.mapper.WebJsonHelper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimMailAccountRepository;
import org.fennelia.backendcore.repository.FactMailAccountAccessRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class MailAccountService {

    private final DimMailAccountRepository mailAccountRepository;
    private final FactMailAccountAccessRepository accessRepository;
    private final BusinessRepository businessRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final MailEntityMapper entityMapper;
    private final WebJsonHelper jsonHelper;
    private final SecretDecryptionService secretDecryptionService;

    public MailAccountService(DimMailAccountRepository mailAccountRepository,
                              FactMailAccountAccessRepository accessRepository,
                              BusinessRepository businessRepository,
                              UserRepository userRepository,
                              TenantRepository tenantRepository,
                              WebhookPayloadMapper payloadMapper,
                              MailEntityMapper entityMapper,
                              WebJsonHelper jsonHelper,
                              SecretDecryptionService secretDecryptionService) {
        this.mailAccountRepository = mailAccountRepository;
        this.accessRepository = accessRepository;
        this.businessRepository = businessRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.jsonHelper = jsonHelper;
        this.secretDecryptionService = secretDecryptionService;
    }

    /**
     * Write events; the Tenant row is loaded before dispatch because createMailAccount attaches
     * the entity itself, and a missing tenant fails before any payload is mapped.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_MAIL_ACCOUNT" -> createMailAccount(payloadMapper.map(body, CreateMailAccountPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Read events; requireTenant runs only to fail early when the context tenant has no row, and
     * its result is not used.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_MAIL_ACCOUNT" -> getMailAccountDto(payloadMapper.map(body, GetMailAccountPayload.class).getMailAccountId());
            case "GET_MAIL_ACCOUNT_LIST" -> getMailAccountList(payloadMapper.map(body, GetMailAccountListPayload.class));
            case "GET_MAIL_ACCOUNT_ACCESS_LIST" -> getAccessList(payloadMapper.map(body, GetMailAccountAccessListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_MAIL_ACCOUNT" -> updateMailAccount(payloadMapper.map(body, UpdateMailAccountPayload.class));
            case "SOFT_DELETE_MAIL_ACCOUNT" -> softDeleteMailAccount(payloadMapper.map(body, SoftDeleteMailAccountPayload.class));
            case "GRANT_MAIL_ACCOUNT_ACCESS" -> grantAccess(payloadMapper.map(body, GrantMailAccountAccessPayload.class));
            case "REVOKE_MAIL_ACCOUNT_ACCESS" -> revokeAccess(payloadMapper.map(body, RevokeMailAccountAccessPayload.class));
            case "TEST_MAIL_ACCOUNT_CONNECTION" -> testConnection(payloadMapper.map(body, TestMailAccountConnectionPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Display name, email address and provider type must be non-blank; the other payload fields go
     * to the mapper as given, and the generated id is read from the entity returned by save.
     */
    private Map<String, Object> createMailAccount(CreateMailAccountPayload payload, Tenant tenant) {
        if (payload.getDisplayName() == null || payload.getDisplayName().isBlank()) {
            throw new IllegalArgumentException("Display name is required");
        }
        if (payload.getEmailAddress() == null || payload.getEmailAddress().isBlank()) {
            throw new IllegalArgumentException("Email address is required");
        }
        if (payload.getProviderType() == null || payload.getProviderType().isBlank()) {
            throw new IllegalArgumentException("Provider type is required");
        }

        // A null business id yields a null business rather than an error; a non-null id must
        // belong to the current tenant and not be deleted.
        Business business = resolveBusiness(payload.getBusinessId());
        DimMailAccount account = entityMapper.toAccountEntity(payload, tenant, business);
        // The secret is optional at creation; a blank one is ignored, so the account can be stored
        // without credentials and later fail its connection test.
        if (payload.getSecret() != null && !payload.getSecret().isBlank()) {
            account.setSecretEncrypted(secretDecryptionService.encryptForStorage(payload.getSecret().trim()));
        }
        account = mailAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail account created successfully");
        response.put("mailAccountId", account.getId());
        return response;
    }

    private MailAccountDto getMailAccountDto(Long mailAccountId) {
        DimMailAccount account = getAccountById(mailAccountId);
        requireAccountAccess(account);
        return toDtoWithOwner(account);
    }

    /**
     * Pagination happens in memory, since access is decided per account by hasAccountAccess and
     * cannot be pushed into the tenant query. All non-deleted tenant accounts are loaded,
     * filtered, then sliced. Example: page 2, size 10, 25 accessible accounts gives offset 20,
     * start 20, end min(30, 25) = 25, five items, total 25.
     */
    private Page<MailAccountDto> getMailAccountList(GetMailAccountListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        List<DimMailAccount> accessible = mailAccountRepository
                .findByTenantIdAndIsDeletedFalse(tenantId, Pageable.unpaged())
                .stream()
                .filter(this::hasAccountAccess)
                .toList();
        // Clamping start to the list size keeps subList valid past the end: page 5 of size 10 over
        // 25 accounts gives offset 50, start 25, end 25, an empty page with total 25.
        int start = (int) Math.min(pageable.getOffset(), accessible.size());
        int end = Math.min(start + pageable.getPageSize(), accessible.size());
        List<MailAccountDto> content = accessible.subList(start, end).stream()
                .map(this::toDtoWithOwner)
                .toList();
        // The reported total counts only accounts the caller may see, not every account in the
        // tenant.
        return new PageImpl<>(content, pageable, accessible.size());
    }

    /**
     * Update needs access, not ownership, so a user granted access can change the account's
     * settings and secret.
     */
    private Map<String, Object> updateMailAccount(UpdateMailAccountPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwnerOrAccess(account);

        // A null business id keeps the current business, so this path cannot clear an account's
        // business link.
        Business business = payload.getBusinessId() != null
                ? resolveBusiness(payload.getBusinessId())
                : account.getBusiness();

        entityMapper.updateAccountEntity(payload, account, business);
        // A missing or blank secret leaves the stored encrypted secret unchanged; only a non-blank
        // value replaces it.
        if (payload.getSecret() != null && !payload.getSecret().isBlank()) {
            account.setSecretEncrypted(secretDecryptionService.encryptForStorage(payload.getSecret().trim()));
        }
        mailAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail account updated successfully");
        response.put("mailAccountId", account.getId());
        return response;
    }

    /**
     * Only the owner may delete. The row stays but is flagged, so getAccountById stops finding it
     * and every later event for this id reports not found.
     */
    private Map<String, Object> softDeleteMailAccount(SoftDeleteMailAccountPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwner(account);

        account.setIsDeleted(true);
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        mailAccountRepository.save(account);

        // Sharing rows for the account are removed outright rather than flagged, so no grant
        // survives the deletion.
        accessRepository.deleteByMailAccountId(account.getId());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Mail account deleted successfully");
        response.put("mailAccountId", account.getId());
        return response;
    }

    /**
     * Only the owner may share, and the grantee must be an active user of the same tenant,
     * otherwise IllegalArgumentException.
     */
    private Map<String, Object> grantAccess(GrantMailAccountAccessPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwner(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        User grantee = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getUserId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + payload.getUserId()));
        // Granting to the owner is rejected because hasAccountAccess already admits the owner
        // without a row.
        if (grantee.getId().equals(account.getOwnerUserId())) {
            throw new IllegalArgumentException("The owner already has implicit access");
        }

        // Granting is idempotent: when an active grant exists nothing is written and the same
        // success message is returned.
        if (!accessRepository.existsByTenantIdAndMailAccountIdAndUserIdAndIsDeletedFalse(
                tenantId, account.getId(), payload.getUserId())) {
            FactMailAccountAccess access = new FactMailAccountAccess();
            access.setTenantId(tenantId);
            access.setMailAccountId(account.getId());
            access.setUserId(payload.getUserId());
            access.setIsDeleted(false);
            access.setCreatedAt(Instant.now());
            access.setCreatedBy(TenantContext.getCurrentUser());
            accessRepository.save(access);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Access granted");
        response.put("mailAccountId", account.getId());
        return response;
    }

    /**
     * Revocation flags the grant as deleted instead of removing it, so a later grant creates a
     * fresh row, since the existence check ignores deleted ones.
     */
    private Map<String, Object> revokeAccess(RevokeMailAccountAccessPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwner(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        // No matching active grant, including an unknown user id, is not an error; the response
        // still reports success.
        accessRepository.findByTenantIdAndMailAccountIdAndUserIdAndIsDeletedFalse(
                        tenantId, account.getId(), payload.getUserId())
                .ifPresent(access -> {
                    access.setIsDeleted(true);
                    accessRepository.save(access);
                });

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Access revoked");
        response.put("mailAccountId", account.getId());
        return response;
    }

    /**
     * Lists explicit grants only; the owner has no grant row and so never appears here.
     */
    private List<Map<String, Object>> getAccessList(GetMailAccountAccessListPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwnerOrAccess(account);

        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> result = new ArrayList<>();
        for (FactMailAccountAccess access : accessRepository.findByTenantIdAndMailAccountIdAndIsDeletedFalse(
                tenantId, account.getId())) {
            // Grants whose user is missing or deleted in this tenant are skipped, so the list can
            // be shorter than the number of active grant rows.
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(access.getUserId(), tenantId)
                    .ifPresent(u -> {
                        Map<String, Object> row = new HashMap<>();
                        row.put("userId", u.getId());
                        // The label is first and last name joined by one space and trimmed, so an
                        // empty first name leaves just the last name.
                        row.put("userLabel", (u.getFirstName() + " " + u.getLastName()).trim());
                        result.add(row);
                    });
        }
        return result;
    }

    /**
     * Any failure, including an unknown provider, a missing host or a decryption error, is caught
     * and turned into success false with the exception message instead of being thrown. A success
     * marks the account CONNECTED, which is what the sync scheduler polls.
     */
    public Map<String, Object> testConnection(TestMailAccountConnectionPayload payload) {
        DimMailAccount account = getAccountById(payload.getMailAccountId());
        requireOwnerOrAccess(account);

        Map<String, Object> response = new HashMap<>();
        try {
            // A null provider type makes the switch throw a NullPointerException, which the catch
            // below reports as a failed test.
            switch (account.getProviderType()) {
                case "SMTP" -> testSmtp(account);
                case "POP3" -> testPop3(account);
                // For GMAIL and OUTLOOK no network call is made; the check passes as soon as any
                // non-blank encrypted secret is stored.
                case "GMAIL", "OUTLOOK" -> {
                    if (account.getSecretEncrypted() == null || account.getSecretEncrypted().isBlank()) {
                        throw new IllegalStateException("Connect via OAuth first — no token stored yet");
                    }
                }
                default -> throw new IllegalStateException("Unsupported provider type: " + account.getProviderType());
            }
            // No save call follows; the status change relies on the surrounding transaction
            // writing back the loaded entity. A failed test leaves the status unchanged.
            account.setStatus("CONNECTED");
            response.put("success", true);
            response.put("message", "Connection succeeded");
        } catch (Exception ex) {
            response.put("success", false);
            response.put("message", ex.getMessage());
        }
        return response;
    }

    /**
     * Parses the stored config JSON, builds a sender with decrypted credentials and opens a test
     * connection, which throws MessagingException on failure.
     */
    private void testSmtp(DimMailAccount account) throws MessagingException {
        Map<String, Object> config = jsonHelper.jsonToMap(account.getConfigJson());
        JavaMailSenderImpl sender = buildSmtpSender(account, config);
        sender.testConnection();
    }

    /**
     * The config JSON supplies host, port and username; a non-string host or username fails the
     * cast and surfaces as a failed test message.
     */
    private void testPop3(DimMailAccount account) throws MessagingException {
        Map<String, Object> config = jsonHelper.jsonToMap(account.getConfigJson());
        String host = (String) config.get("host");
        Object portObj = config.get("port");
        // Only a JSON number counts as a port; a missing key or a string such as "995" falls back
        // to 995.
        int port = portObj instanceof Number number ? number.intValue() : 995;
        // getOrDefault falls back to the email address only when the key is absent; a key present
        // with a null value gives a null username.
        String username = (String) config.getOrDefault("username", account.getEmailAddress());
        String secret = secretDecryptionService.decrypt(account.getSecretEncrypted());

        Properties props = new Properties();
        props.put("mail.pop3.host", host);
        props.put("mail.pop3.port", String.valueOf(port));
        props.put("mail.pop3.ssl.enable", "true");

        Session session = Session.getInstance(props);
        // The pop3s protocol makes the store connect over SSL.
        Store store = session.getStore("pop3s");
        try {
            store.connect(host, port, username, secret);
        } finally {
            // Closing only when connected means a failed connect skips close, and the original
            // connect exception is the one that propagates.
            if (store.isConnected()) {
                store.close();
            }
        }
    }

    /**
     * Besides the connection test, this package-visible builder yields a ready sender from an
     * account and its already parsed config.
     */
    JavaMailSenderImpl buildSmtpSender(DimMailAccount account, Map<String, Object> config) {
        String host = (String) config.get("host");
        Object portObj = config.get("port");
        // As for POP3, only a JSON number is used; otherwise port 587 applies.
        int port = portObj instanceof Number number ? number.intValue() : 587;
        String username = (String) config.getOrDefault("username", account.getEmailAddress());
        Object useSslObj = config.get("useSsl");
        // useSsl is false only when the config holds the Boolean false: a missing key, a Boolean
        // true or any non-Boolean value such as the string "false" all give true.
        boolean useSsl = !(useSslObj instanceof Boolean bool) || bool;

        JavaMailSenderImpl sender = new JavaMailSenderImpl();
        sender.setHost(host);
        sender.setPort(port);
        sender.setUsername(username);
        // The stored secret is decrypted on every build, so each sender carries the current
        // password.
        sender.setPassword(secretDecryptionService.decrypt(account.getSecretEncrypted()));

        Properties props = sender.getJavaMailProperties();
        props.put("mail.smtp.auth", "true");
        // The useSsl flag drives STARTTLS on the plain SMTP connection rather than an SSL socket;
        // authentication is always requested.
        props.put("mail.smtp.starttls.enable", String.valueOf(useSsl));
        return sender;
    }

    /**
     * Package-visible helper that parses the account's config JSON without any access check.
     */
    Map<String, Object> decodeConfig(DimMailAccount account) {
        return jsonHelper.jsonToMap(account.getConfigJson());
    }

    /**
     * Package-visible save that applies no permission check; callers must have validated the
     * account.
     */
    void save(DimMailAccount account) {
        mailAccountRepository.save(account);
    }

    private Business resolveBusiness(Integer businessId) {
        if (businessId == null) {
            return null;
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + businessId));
    }

    /**
     * The owner label is null when the owner user is missing or deleted in this tenant; the DTO is
     * still built.
     */
    private MailAccountDto toDtoWithOwner(DimMailAccount account) {
        String ownerLabel = userRepository.findByIdAndTenantIdAndIsDeletedFalse(account.getOwnerUserId(),
                        TenantContext.getCurrentTenant())
                .map(u -> (u.getFirstName() + " " + u.getLastName()).trim())
                .orElse(null);
        return entityMapper.toDto(account, ownerLabel);
    }

    /**
     * Lookups are tenant-scoped and skip soft-deleted rows, so an id from another tenant reports
     * not found rather than access denied.
     */
    DimMailAccount getAccountById(Long mailAccountId) {
        if (mailAccountId == null) {
            throw new IllegalArgumentException("Mail account ID is required");
        }
        return mailAccountRepository.findByIdAndTenantIdAndIsDeletedFalse(mailAccountId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Mail account not found with ID: " + mailAccountId));
    }

    /**
     * Package-visible guard that throws IllegalArgumentException, the same type used for
     * validation and not-found errors.
     */
    void requireAccountAccess(DimMailAccount account) {
        if (!hasAccountAccess(account)) {
            throw new IllegalArgumentException("You do not have access to this mailbox");
        }
    }

    /**
     * The current user must be set in TenantContext, since equals is called on it. The owner
     * passes without a query; anyone else needs an active grant row for this tenant and account.
     */
    private boolean hasAccountAccess(DimMailAccount account) {
        Integer userId = TenantContext.getCurrentUser();
        if (userId.equals(account.getOwnerUserId())) {
            return true;
        }
        return accessRepository.existsByTenantIdAndMailAccountIdAndUserIdAndIsDeletedFalse(
                TenantContext.getCurrentTenant(), account.getId(), userId);
    }

    /**
     * Delegates to requireAccountAccess; the owner already passes that check, so this adds no
     * further condition.
     */
    private void requireOwnerOrAccess(DimMailAccount account) {
        requireAccountAccess(account);
    }

    /**
     * Only the owner passes; a granted user is refused, which keeps sharing and deletion with the
     * owner.
     */
    private void requireOwner(DimMailAccount account) {
        Integer userId = TenantContext.getCurrentUser();
        if (!userId.equals(account.getOwnerUserId())) {
            throw new IllegalArgumentException("Only the mailbox owner can perform this action");
        }
    }

    /**
     * Fails with IllegalArgumentException when the context tenant has no Tenant row.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
