/*
 * Manages a tenant's connected WhatsApp accounts, who may use them, and the sender numbers mapped
 * to users. Three dispatchers map an event name and a JSON body onto a payload class and a private
 * handler. Each handler loads the account within the tenant from TenantContext, checks owner or
 * grant rights, then edits the account row, its access rows or its known-sender rows. Identity
 * comes from TenantContext, not from payloads, so the tenant and current user must be set before
 * any call. Secrets are encrypted on write and decrypted only for the live test against
 * WhatsAppApiClient.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.client.WhatsAppApiClient;
import org.fennelia.backendcore.dto.communication.WhatsAppAccountDto;
import org.fennelia.backendcore.dto.communication.payload.AddWhatsAppKnownSenderPayload;
import org.fennelia.backendcore.dto.communication.payload.CreateWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountAccessListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetWhatsAppKnownSenderListPayload;
import org.fennelia.backendcore.dto.communication.payload.GrantWhatsAppAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.RemoveWhatsAppKnownSenderPayload;
import org.fennelia.backendcore.dto.communication.payload.RevokeWhatsAppAccountAccessPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteWhatsAppAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestWhatsAppAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateWhatsAppAccountPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWhatsAppAccount;
import org.fennelia.backendcore.entity.DimWhatsAppKnownSender;
import org.fennelia.backendcore.entity.FactWhatsAppAccountAccess;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWhatsAppAccountRepository;
import org.fennelia.backendcore.repository.DimWhatsAppKnownSenderRepository;
import org.fennelia.backendcore.repository.FactWhatsAppAccountAccessRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Event-routed service for connected WhatsApp accounts, their sharing,
 * known-sender list, and live connection test.
 *
 * <p><b>Ownership & sharing:</b> every account records its creator as
 * {@code owner_user_id}. Only the owner may update, disconnect, manage access,
 * or edit the known-sender list.
 *
 * <p>Secrets are write-only: {@link WhatsAppAccountDto} exposes only
 * {@code hasAccessToken} and {@code hasAppSecret}.
 */
@Service
@Transactional
public class WhatsAppAccountService {

    /**
     * Account rows carry an isDeleted flag, and every account lookup here asks only for rows where
     * it is false, so soft-deleted accounts behave as not found.
     */
    private final DimWhatsAppAccountRepository whatsappAccountRepository;
    /**
     * Grant rows link a user to an account; the owner never has one, because grantAccess rejects
     * the owner and requireAccountAccess passes the owner before querying.
     */
    private final FactWhatsAppAccountAccessRepository accessRepository;
    /**
     * Known-sender rows map a WhatsApp number (waId) on one account to a user of the tenant.
     */
    private final DimWhatsAppKnownSenderRepository knownSenderRepository;
    private final BusinessRepository businessRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Used in both directions: encryptForStorage on create and update, decrypt only in
     * testConnection.
     */
    private final SecretDecryptionService secretDecryptionService;
    /**
     * Called only by testConnection; no other handler contacts WhatsApp.
     */
    private final WhatsAppApiClient whatsAppApiClient;

    public WhatsAppAccountService(DimWhatsAppAccountRepository whatsappAccountRepository,
                                  FactWhatsAppAccountAccessRepository accessRepository,
                                  DimWhatsAppKnownSenderRepository knownSenderRepository,
                                  BusinessRepository businessRepository,
                                  UserRepository userRepository,
                                  TenantRepository tenantRepository,
                                  WebhookPayloadMapper payloadMapper,
                                  SecretDecryptionService secretDecryptionService,
                                  WhatsAppApiClient whatsAppApiClient) {
        this.whatsappAccountRepository = whatsappAccountRepository;
        this.accessRepository = accessRepository;
        this.knownSenderRepository = knownSenderRepository;
        this.businessRepository = businessRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.secretDecryptionService = secretDecryptionService;
        this.whatsAppApiClient = whatsAppApiClient;
    }

    /** Routes create events — account connection. */
    public Object handleEvent(String event, JsonNode body) {
        // The switch matches the value returned here, not the raw header.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Loading the Tenant entity before mapping the body makes an unknown tenant fail first;
        // createAccount needs the entity itself, not just its id, for setTenant.
        Tenant tenant = requireTenant();
        switch (normalizedEvent) {
            case "CREATE_WHATSAPP_ACCOUNT":
                return createAccount(payloadMapper.map(body, CreateWhatsAppAccountPayload.class), tenant);
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    /** Routes GET events — reads, authorized per account where applicable. */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant lookup only fails fast and its result is dropped, since every read below
        // scopes by the tenant id in TenantContext.
        requireTenant();
        switch (normalizedEvent) {
            case "GET_WHATSAPP_ACCOUNT":
                // Reading a single account checks only that it belongs to the current tenant, the
                // same visibility getAccountList gives.
                return toDtoWithOwner(getAccountById(
                        payloadMapper.map(body, GetWhatsAppAccountPayload.class).getWhatsappAccountId()));
            case "GET_WHATSAPP_ACCOUNT_LIST":
                return getAccountList(payloadMapper.map(body, GetWhatsAppAccountListPayload.class));
            case "GET_WHATSAPP_ACCOUNT_ACCESS_LIST":
                return getAccessList(payloadMapper.map(body, GetWhatsAppAccountAccessListPayload.class));
            case "GET_WHATSAPP_KNOWN_SENDER_LIST":
                // Routed as a read, yet getKnownSenderList demands ownership, unlike the access
                // list, which grantees may read.
                return getKnownSenderList(payloadMapper.map(body, GetWhatsAppKnownSenderListPayload.class));
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    /** Routes PUT events — owner-only account + known-sender management. */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // No tenant entity is loaded here; every PUT handler instead starts with getAccountById,
        // which scopes by the TenantContext tenant id and rejects a missing account.
        switch (normalizedEvent) {
            case "UPDATE_WHATSAPP_ACCOUNT":
                return updateAccount(payloadMapper.map(body, UpdateWhatsAppAccountPayload.class));
            case "SOFT_DELETE_WHATSAPP_ACCOUNT":
                return softDeleteAccount(payloadMapper.map(body, SoftDeleteWhatsAppAccountPayload.class));
            case "GRANT_WHATSAPP_ACCOUNT_ACCESS":
                return grantAccess(payloadMapper.map(body, GrantWhatsAppAccountAccessPayload.class));
            case "REVOKE_WHATSAPP_ACCOUNT_ACCESS":
                return revokeAccess(payloadMapper.map(body, RevokeWhatsAppAccountAccessPayload.class));
            case "TEST_WHATSAPP_ACCOUNT_CONNECTION":
                return testConnection(payloadMapper.map(body, TestWhatsAppAccountConnectionPayload.class));
            case "ADD_WHATSAPP_KNOWN_SENDER":
                return addKnownSender(payloadMapper.map(body, AddWhatsAppKnownSenderPayload.class));
            case "REMOVE_WHATSAPP_KNOWN_SENDER":
                return removeKnownSender(payloadMapper.map(body, RemoveWhatsAppKnownSenderPayload.class));
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    private Map<String, Object> createAccount(CreateWhatsAppAccountPayload payload, Tenant tenant) {
        // Both required fields are checked before any entity is built, so invalid input saves
        // nothing.
        if (payload.getDisplayName() == null || payload.getDisplayName().isBlank()) {
            throw new IllegalArgumentException("Display name is required");
        }
        if (payload.getPhoneNumberId() == null || payload.getPhoneNumberId().isBlank()) {
            throw new IllegalArgumentException("Phone Number ID is required");
        }
        DimWhatsAppAccount account = new DimWhatsAppAccount();
        account.setTenant(tenant);
        // A null business id leaves the account with no business; a non-null id must name a live
        // business of this tenant or the call fails.
        account.setBusiness(resolveBusiness(payload.getBusinessId()));
        // The owner is taken from the session, never from the payload, and is the id that
        // requireOwner later compares.
        account.setOwnerUserId(TenantContext.getCurrentUser());
        account.setDisplayName(payload.getDisplayName());
        account.setPhoneNumber(payload.getPhoneNumber());
        account.setPhoneNumberId(payload.getPhoneNumberId());
        account.setWabaId(payload.getWabaId());
        account.setDefaultProjectId(payload.getDefaultProjectId());
        account.setDefaultClientId(payload.getDefaultClientId());
        // Status depends only on the access token: with a non-blank token the account becomes
        // CONNECTED, otherwise it stays PENDING, and an app secret alone does not change that.
        account.setStatus("PENDING");
        // Blankness is tested before trimming, so "  abc  " is stored encrypted as "abc" while "
        // " stores nothing and leaves the column null.
        if (payload.getAccessToken() != null && !payload.getAccessToken().isBlank()) {
            account.setAccessTokenEncrypted(
                    secretDecryptionService.encryptForStorage(payload.getAccessToken().trim()));
        }
        if (payload.getAppSecret() != null && !payload.getAppSecret().isBlank()) {
            account.setAppSecretEncrypted(
                    secretDecryptionService.encryptForStorage(payload.getAppSecret().trim()));
        }
        if (account.getAccessTokenEncrypted() != null) {
            account.setStatus("CONNECTED");
        }
        account.setIsDeleted(false);
        account.setCreatedAt(Instant.now());
        account.setUpdatedAt(Instant.now());
        account.setCreatedBy(TenantContext.getCurrentUser());

        // The saved instance is reassigned so the generated id is available for the response.
        account = whatsappAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp account connected");
        response.put("whatsappAccountId", account.getId());
        return response;
    }

    private Page<WhatsAppAccountDto> getAccountList(GetWhatsAppAccountListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Paging comes straight from the payload; Spring's PageRequest.of rejects a negative page
        // or a size below one with IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        // Tenant-wide visibility: every account of the tenant is listed, not
        // only owned or shared ones; the owner's user id is exposed.
        return whatsappAccountRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable)
                .map(this::toDtoWithOwner);
    }

    /**
     * Partial update: a null field means unchanged, but an empty string is applied as given, so
     * displayName "" replaces the current name. Only the owner may call it.
     */
    private Map<String, Object> updateAccount(UpdateWhatsAppAccountPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        if (payload.getDisplayName() != null) {
            account.setDisplayName(payload.getDisplayName());
        }
        if (payload.getBusinessId() != null) {
            // Because null means keep, an update cannot detach an account from its business.
            account.setBusiness(resolveBusiness(payload.getBusinessId()));
        }
        if (payload.getPhoneNumber() != null) {
            account.setPhoneNumber(payload.getPhoneNumber());
        }
        if (payload.getWabaId() != null) {
            account.setWabaId(payload.getWabaId());
        }
        if (payload.getDefaultProjectId() != null) {
            account.setDefaultProjectId(payload.getDefaultProjectId());
        }
        if (payload.getDefaultClientId() != null) {
            account.setDefaultClientId(payload.getDefaultClientId());
        }
        // Secrets are rotate-only: blank means "keep existing".
        if (payload.getAccessToken() != null && !payload.getAccessToken().isBlank()) {
            account.setAccessTokenEncrypted(
                    secretDecryptionService.encryptForStorage(payload.getAccessToken().trim()));
        }
        if (payload.getAppSecret() != null && !payload.getAppSecret().isBlank()) {
            account.setAppSecretEncrypted(
                    secretDecryptionService.encryptForStorage(payload.getAppSecret().trim()));
        }
        // Only updatedAt/updatedBy are touched; createdAt and createdBy from createAccount are
        // preserved.
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        whatsappAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp account updated");
        response.put("whatsappAccountId", account.getId());
        return response;
    }

    private Map<String, Object> softDeleteAccount(SoftDeleteWhatsAppAccountPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        // The account is flagged, not removed, so getAccountById treats it as not found
        // afterwards.
        account.setIsDeleted(true);
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        whatsappAccountRepository.save(account);
        // Grant rows go in the same transaction as the flag, so a failure here rolls back the
        // disconnect; known-sender rows are left as they are.
        accessRepository.deleteByWhatsappAccountId(account.getId());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "WhatsApp account disconnected");
        response.put("whatsappAccountId", account.getId());
        return response;
    }

    private Map<String, Object> grantAccess(GrantWhatsAppAccountAccessPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        Integer tenantId = TenantContext.getCurrentTenant();
        // The grantee must be a live user of the same tenant, which keeps grants from crossing
        // tenants.
        User grantee = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getUserId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + payload.getUserId()));
        // Owner access comes from ownerUserId in requireAccountAccess, so an access row for the
        // owner would be redundant.
        if (grantee.getId().equals(account.getOwnerUserId())) {
            throw new IllegalArgumentException("The owner already has implicit access");
        }

        // Idempotent: granting an existing user is a no-op success.
        if (!accessRepository.existsByTenantIdAndWhatsappAccountIdAndUserIdAndIsDeletedFalse(
                tenantId, account.getId(), payload.getUserId())) {
            FactWhatsAppAccountAccess access = new FactWhatsAppAccountAccess();
            access.setTenantId(tenantId);
            access.setWhatsappAccountId(account.getId());
            access.setUserId(payload.getUserId());
            access.setIsDeleted(false);
            access.setCreatedAt(Instant.now());
            access.setCreatedBy(TenantContext.getCurrentUser());
            accessRepository.save(access);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Access granted");
        return response;
    }

    private Map<String, Object> revokeAccess(RevokeWhatsAppAccountAccessPayload payload) {
        // Only the owner may revoke; the target user is not looked up, so a grant for a
        // since-deleted user can still be revoked.
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        Integer tenantId = TenantContext.getCurrentTenant();
        accessRepository.findByTenantIdAndWhatsappAccountIdAndUserIdAndIsDeletedFalse(
                tenantId, account.getId(), payload.getUserId())
                .ifPresent(access -> {
                    access.setIsDeleted(true);
                    accessRepository.save(access);
                });

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Access revoked");
        return response;
    }

    private List<Map<String, Object>> getAccessList(GetWhatsAppAccountAccessListPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        // Grantees as well as the owner may read who else has access; the owner is not listed,
        // having no access row.
        requireAccountAccess(account);
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();
        for (FactWhatsAppAccountAccess access : accessRepository
                .findByTenantIdAndWhatsappAccountIdAndIsDeletedFalse(tenantId, account.getId())) {
            // Grants whose user is deleted or missing are skipped, so the list can be shorter than
            // the number of active access rows.
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(access.getUserId(), tenantId)
                    .ifPresent(u -> {
                        Map<String, Object> entry = new HashMap<>();
                        entry.put("userId", u.getId());
                        // The label joins first and last name with a space and trims, so first
                        // "Ann" and last "" gives "Ann".
                        entry.put("userLabel", (u.getFirstName() + " " + u.getLastName()).trim());
                        results.add(entry);
                    });
        }
        return results;
    }

    private Map<String, Object> addKnownSender(AddWhatsAppKnownSenderPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        // The waId is stored and matched exactly as given, with no trimming, so " 123" and "123"
        // are different senders.
        if (payload.getWaId() == null || payload.getWaId().isBlank()) {
            throw new IllegalArgumentException("A phone number is required");
        }
        // Resolve the mapped user to prove it belongs to this tenant.
        User mapped = userRepository.findByIdAndTenantIdAndIsDeletedFalse(
                payload.getMappedUserId(), TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "User not found with ID: " + payload.getMappedUserId()));

        // Upsert keyed on account and waId: an active row for the same number is reused and
        // remapped to the new user, otherwise a new row is built.
        DimWhatsAppKnownSender sender = knownSenderRepository
                .findByWhatsappAccountIdAndWaIdAndIsDeletedFalse(account.getId(), payload.getWaId())
                .orElseGet(DimWhatsAppKnownSender::new);
        sender.setTenantId(TenantContext.getCurrentTenant());
        sender.setWhatsappAccountId(account.getId());
        sender.setWaId(payload.getWaId());
        sender.setMappedUserId(mapped.getId());
        sender.setIsDeleted(false);
        // A null id means the row came from orElseGet and is new, so creation audit fields are set
        // only then and an existing sender keeps its original ones.
        if (sender.getId() == null) {
            sender.setCreatedAt(Instant.now());
            sender.setCreatedBy(TenantContext.getCurrentUser());
        }
        knownSenderRepository.save(sender);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Known sender added");
        return response;
    }

    private Map<String, Object> removeKnownSender(RemoveWhatsAppKnownSenderPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        // Only the owner may remove; an unknown or already removed waId is a no-op that still
        // reports success.
        requireOwner(account);
        knownSenderRepository
                .findByWhatsappAccountIdAndWaIdAndIsDeletedFalse(account.getId(), payload.getWaId())
                .ifPresent(sender -> {
                    sender.setIsDeleted(true);
                    knownSenderRepository.save(sender);
                });

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Known sender removed");
        return response;
    }

    private List<Map<String, Object>> getKnownSenderList(GetWhatsAppKnownSenderListPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        // Unlike the access list, grantees cannot read known senders; only the owner passes.
        requireOwner(account);
        Integer tenantId = TenantContext.getCurrentTenant();
        List<Map<String, Object>> results = new ArrayList<>();
        for (DimWhatsAppKnownSender sender : knownSenderRepository
                .findByTenantIdAndWhatsappAccountIdAndIsDeletedFalse(tenantId, account.getId())) {
            Map<String, Object> entry = new HashMap<>();
            entry.put("waId", sender.getWaId());
            // mappedUserId is always included, but mappedUserLabel is added only when that user is
            // still live in the tenant, so callers must allow the key to be absent.
            entry.put("mappedUserId", sender.getMappedUserId());
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(sender.getMappedUserId(), tenantId)
                    .ifPresent(u -> entry.put("mappedUserLabel",
                            (u.getFirstName() + " " + u.getLastName()).trim()));
            results.add(entry);
        }
        return results;
    }

    private Map<String, Object> testConnection(TestWhatsAppAccountConnectionPayload payload) {
        DimWhatsAppAccount account = getAccountById(payload.getWhatsappAccountId());
        requireOwner(account);
        Map<String, Object> response = new HashMap<>();
        // The && short-circuits: with no stored token the result is false without decrypting or
        // calling WhatsApp.
        boolean ok = account.getAccessTokenEncrypted() != null
                && whatsAppApiClient.testConnection(
                        secretDecryptionService.decrypt(account.getAccessTokenEncrypted()),
                        account.getPhoneNumberId());
        // The outcome is only reported; status, lastError and lastSyncedAt on the account are left
        // unchanged.
        response.put("success", ok);
        response.put("message", ok ? "Connection succeeded"
                : "Connection failed — check the access token and phone number ID");
        return response;
    }

    /** Tenant-scoped fetch by id; does not enforce who may act on it. */
    DimWhatsAppAccount getAccountById(Long whatsappAccountId) {
        // A null id is rejected here with its own message rather than reaching the repository
        // query.
        if (whatsappAccountId == null) {
            throw new IllegalArgumentException("WhatsApp account ID is required");
        }
        // Deleted accounts and accounts of other tenants fail with the same not-found message, so
        // the reply does not reveal whether the id exists elsewhere.
        return whatsappAccountRepository
                .findByIdAndTenantIdAndIsDeletedFalse(whatsappAccountId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "WhatsApp account not found with ID: " + whatsappAccountId));
    }

    /** Passes when the current user owns the account or holds an access row. */
    void requireAccountAccess(DimWhatsAppAccount account) {
        // Checking ownership first spares a repository query for the owner, who holds no access
        // row anyway.
        Integer userId = TenantContext.getCurrentUser();
        if (userId.equals(account.getOwnerUserId())) {
            return;
        }
        // Only active grants count, so a revoked row with isDeleted true denies access.
        boolean granted = accessRepository.existsByTenantIdAndWhatsappAccountIdAndUserIdAndIsDeletedFalse(
                TenantContext.getCurrentTenant(), account.getId(), userId);
        if (!granted) {
            throw new IllegalArgumentException("You do not have access to this WhatsApp account");
        }
    }

    private void requireOwner(DimWhatsAppAccount account) {
        // equals compares the boxed Integer ids by value; == would compare references and could
        // fail for ids above 127, which Java does not cache.
        if (!TenantContext.getCurrentUser().equals(account.getOwnerUserId())) {
            throw new IllegalArgumentException(
                    "Only the connecting owner can manage this WhatsApp account");
        }
    }

    private Business resolveBusiness(Integer businessId) {
        // Null means no business, which lets createAccount accept an account without one.
        if (businessId == null) {
            return null;
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant filter stops an account from being linked to another tenant's business.
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + businessId));
    }

    /** Converts an entity to the DTO, resolving the owner's display label. */
    private WhatsAppAccountDto toDtoWithOwner(DimWhatsAppAccount account) {
        WhatsAppAccountDto dto = new WhatsAppAccountDto();
        dto.setWhatsappAccountId(account.getId());
        dto.setBusinessId(account.getBusiness() != null ? account.getBusiness().getId() : null);
        dto.setOwnerUserId(account.getOwnerUserId());
        // The owner label is set only when the owner is still a live user of the tenant; otherwise
        // ownerLabel stays unset while ownerUserId is still returned.
        userRepository.findByIdAndTenantIdAndIsDeletedFalse(
                account.getOwnerUserId(), TenantContext.getCurrentTenant())
                .ifPresent(u -> dto.setOwnerLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        dto.setDisplayName(account.getDisplayName());
        dto.setPhoneNumber(account.getPhoneNumber());
        dto.setPhoneNumberId(account.getPhoneNumberId());
        dto.setWabaId(account.getWabaId());
        // Only presence flags are derived from the encrypted columns; a blank stored value counts
        // as absent, and no ciphertext or plaintext reaches the DTO.
        dto.setHasAccessToken(account.getAccessTokenEncrypted() != null
                && !account.getAccessTokenEncrypted().isBlank());
        dto.setHasAppSecret(account.getAppSecretEncrypted() != null
                && !account.getAppSecretEncrypted().isBlank());
        dto.setDefaultProjectId(account.getDefaultProjectId());
        dto.setDefaultClientId(account.getDefaultClientId());
        dto.setStatus(account.getStatus());
        dto.setLastSyncedAt(account.getLastSyncedAt());
        dto.setLastError(account.getLastError());
        dto.setCreatedAt(account.getCreatedAt());
        dto.setUpdatedAt(account.getUpdatedAt());
        return dto;
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Looked up by id alone, without an isDeleted filter; a tenant id missing from the table
        // fails with IllegalArgumentException.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
