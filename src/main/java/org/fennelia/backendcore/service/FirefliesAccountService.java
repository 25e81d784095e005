/*
 * Manages stored Fireflies API accounts through three event-name dispatchers: one for create, one
 * for get and list, and one for update, soft delete and connection test. Each dispatcher
 * normalises the event with WebhookHeaders.requireEvent, maps the JSON body to a payload class,
 * and calls one private handler. Every lookup is scoped to the tenant in TenantContext. Changes
 * and connection tests are further limited to the user who created the account. API keys are
 * trimmed and encrypted before storage and decrypted only to test a connection.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.client.FirefliesApiClient;
import org.fennelia.backendcore.dto.communication.FirefliesAccountDto;
import org.fennelia.backendcore.dto.communication.payload.CreateFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.GetFirefliesAccountListPayload;
import org.fennelia.backendcore.dto.communication.payload.GetFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.SoftDeleteFirefliesAccountPayload;
import org.fennelia.backendcore.dto.communication.payload.TestFirefliesAccountConnectionPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateFirefliesAccountPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimFirefliesAccount;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimFirefliesAccountRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * CRUD service for Fireflies account entities.
 *
 * <p>Dispatches incoming webhook events to the appropriate handler based on the
 * event type.
 */
@Service
@Transactional
public class FirefliesAccountService {

    private final DimFirefliesAccountRepository firefliesAccountRepository;
    private final BusinessRepository businessRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final SecretDecryptionService secretDecryptionService;
    private final FirefliesApiClient firefliesApiClient;

    public FirefliesAccountService(DimFirefliesAccountRepository firefliesAccountRepository,
                                   BusinessRepository businessRepository,
                                   UserRepository userRepository,
                                   TenantRepository tenantRepository,
                                   WebhookPayloadMapper payloadMapper,
                                   SecretDecryptionService secretDecryptionService,
                                   FirefliesApiClient firefliesApiClient) {
        this.firefliesAccountRepository = firefliesAccountRepository;
        this.businessRepository = businessRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.secretDecryptionService = secretDecryptionService;
        this.firefliesApiClient = firefliesApiClient;
    }

    /**
     * The event is checked first and the tenant row loaded second, so a missing tenant fails even
     * for an unknown event name. The loaded Tenant is handed to createAccount and attached to the
     * new row.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_FIREFLIES_ACCOUNT" ->
                    createAccount(payloadMapper.map(body, CreateFirefliesAccountPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * The Tenant returned by requireTenant is discarded; the call only makes the request fail when
     * the current tenant row does not exist.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_FIREFLIES_ACCOUNT" ->
                    toDtoWithOwner(getAccountById(payloadMapper.map(body, GetFirefliesAccountPayload.class).getFirefliesAccountId()));
            case "GET_FIREFLIES_ACCOUNT_LIST" ->
                    getAccountList(payloadMapper.map(body, GetFirefliesAccountListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Unlike the other two dispatchers, this one does not load the tenant row. Each of its
     * handlers still goes through getAccountById, which is tenant-scoped, and through
     * requireOwner.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_FIREFLIES_ACCOUNT" ->
                    updateAccount(payloadMapper.map(body, UpdateFirefliesAccountPayload.class));
            case "SOFT_DELETE_FIREFLIES_ACCOUNT" ->
                    softDeleteAccount(payloadMapper.map(body, SoftDeleteFirefliesAccountPayload.class));
            case "TEST_FIREFLIES_ACCOUNT_CONNECTION" ->
                    testConnection(payloadMapper.map(body, TestFirefliesAccountConnectionPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── Event handlers ──────────────────────────────────────────

    private Map<String, Object> createAccount(CreateFirefliesAccountPayload payload, Tenant tenant) {
        // isBlank rejects whitespace-only values as well as empty ones, so "   " counts as missing
        // for both the display name and the key.
        if (payload.getDisplayName() == null || payload.getDisplayName().isBlank()) {
            throw new IllegalArgumentException("Display name is required");
        }
        if (payload.getApiKey() == null || payload.getApiKey().isBlank()) {
            throw new IllegalArgumentException("A Fireflies API key is required");
        }

        DimFirefliesAccount account = new DimFirefliesAccount();
        account.setTenant(tenant);
        // A null businessId leaves the account without a business. A non-null id must name a
        // non-deleted business of the current tenant, or creation fails.
        account.setBusiness(resolveBusiness(payload.getBusinessId()));
        account.setOwnerUserId(TenantContext.getCurrentUser());
        account.setDisplayName(payload.getDisplayName());
        // Only the trimmed key is encrypted, so " abc " is stored as the encryption of "abc".
        account.setApiKeyEncrypted(secretDecryptionService.encryptForStorage(payload.getApiKey().trim()));
        // The status is set without calling the Fireflies API; FirefliesSyncScheduler polls only
        // accounts whose status is CONNECTED and that are not deleted.
        account.setStatus("CONNECTED");
        account.setIsDeleted(false);
        account.setCreatedAt(Instant.now());
        account.setUpdatedAt(Instant.now());
        account.setCreatedBy(TenantContext.getCurrentUser());

        // The saved instance is reassigned so that the response can report the id generated on
        // insert.
        account = firefliesAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Fireflies account connected");
        response.put("firefliesAccountId", account.getId());
        return response;
    }

    /**
     * Returns every non-deleted account of the tenant, regardless of owner or business.
     * PageRequest.of takes a zero-based page index and rejects a negative page or a size below
     * one. Each row is mapped by toDtoWithOwner, which runs one user lookup per account.
     */
    private Page<FirefliesAccountDto> getAccountList(GetFirefliesAccountListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        return firefliesAccountRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable)
                .map(this::toDtoWithOwner);
    }

    /**
     * This is a partial update: a null display name, a null businessId, or a null or blank key
     * leaves the stored value unchanged. Because of this, the business can be replaced but never
     * cleared through this path.
     */
    private Map<String, Object> updateAccount(UpdateFirefliesAccountPayload payload) {
        DimFirefliesAccount account = getAccountById(payload.getFirefliesAccountId());
        requireOwner(account);

        if (payload.getDisplayName() != null) {
            account.setDisplayName(payload.getDisplayName());
        }
        if (payload.getBusinessId() != null) {
            account.setBusiness(resolveBusiness(payload.getBusinessId()));
        }
        if (payload.getApiKey() != null && !payload.getApiKey().isBlank()) {
            account.setApiKeyEncrypted(secretDecryptionService.encryptForStorage(payload.getApiKey().trim()));
        }
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        firefliesAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Fireflies account updated");
        response.put("firefliesAccountId", account.getId());
        return response;
    }

    private Map<String, Object> softDeleteAccount(SoftDeleteFirefliesAccountPayload payload) {
        DimFirefliesAccount account = getAccountById(payload.getFirefliesAccountId());
        requireOwner(account);

        // Only the flag changes and the status stays as it was. getAccountById skips deleted rows,
        // so later calls with this id fail as not found. The scheduler query also filters on
        // isDeleted, so syncing stops.
        account.setIsDeleted(true);
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        firefliesAccountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Fireflies account disconnected");
        response.put("firefliesAccountId", account.getId());
        return response;
    }

    private Map<String, Object> testConnection(TestFirefliesAccountConnectionPayload payload) {
        DimFirefliesAccount account = getAccountById(payload.getFirefliesAccountId());
        requireOwner(account);

        Map<String, Object> response = new HashMap<>();
        // The && short-circuits, so an account with no stored key reports failure without
        // decrypting anything or calling the API. The outcome is only returned; neither status nor
        // lastError is written.
        boolean ok = account.getApiKeyEncrypted() != null
                && firefliesApiClient.testConnection(
                        secretDecryptionService.decrypt(account.getApiKeyEncrypted()));
        response.put("success", ok);
        response.put("message", ok ? "Connection succeeded" : "Connection failed — check the API key");
        return response;
    }

    // ── Helpers ──────────────────────────────────────────────────

    DimFirefliesAccount getAccountById(Long firefliesAccountId) {
        if (firefliesAccountId == null) {
            throw new IllegalArgumentException("Fireflies account ID is required");
        }
        return firefliesAccountRepository
                .findByIdAndTenantIdAndIsDeletedFalse(firefliesAccountId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Fireflies account not found with ID: "
                        + firefliesAccountId));
    }

    /**
     * The ownership check runs after the tenant-scoped lookup, so only the creating user within
     * the same tenant passes. It relies on TenantContext holding a current user.
     */
    private void requireOwner(DimFirefliesAccount account) {
        if (!TenantContext.getCurrentUser().equals(account.getOwnerUserId())) {
            throw new IllegalArgumentException("Only the connecting user can manage this Fireflies account");
        }
    }

    /**
     * A null id means "no business" and returns null. Any other id must resolve within the current
     * tenant, otherwise an IllegalArgumentException carrying the id is thrown.
     */
    private Business resolveBusiness(Integer businessId) {
        if (businessId == null) {
            return null;
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + businessId));
    }

    /**
     * Only hasApiKey is exposed, never the key itself; it is true when the encrypted value is
     * non-null and non-blank. The owner label is set only when the owner is found as a non-deleted
     * user of the current tenant, and is otherwise left unset.
     */
    private FirefliesAccountDto toDtoWithOwner(DimFirefliesAccount account) {
        FirefliesAccountDto dto = new FirefliesAccountDto();
        dto.setFirefliesAccountId(account.getId());
        dto.setBusinessId(account.getBusiness() != null ? account.getBusiness().getId() : null);
        dto.setOwnerUserId(account.getOwnerUserId());
        userRepository.findByIdAndTenantIdAndIsDeletedFalse(account.getOwnerUserId(), TenantContext.getCurrentTenant())
                .ifPresent(u -> dto.setOwnerLabel((u.getFirstName() + " " + u.getLastName()).trim()));
        dto.setDisplayName(account.getDisplayName());
        dto.setStatus(account.getStatus());
        dto.setHasApiKey(account.getApiKeyEncrypted() != null && !account.getApiKeyEncrypted().isBlank());
        dto.setLastSyncedAt(account.getLastSyncedAt());
        dto.setLastError(account.getLastError());
        dto.setCreatedAt(account.getCreatedAt());
        dto.setUpdatedAt(account.getUpdatedAt());
        return dto;
    }

    /**
     * Loads the Tenant row for the id in TenantContext and fails with an IllegalArgumentException
     * naming the id when no row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
