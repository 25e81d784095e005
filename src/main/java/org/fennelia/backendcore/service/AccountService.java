/*
 * Manages a tenant's chart of accounts, driven by event names routed through three entry points
 * grouped by request kind. Each entry point maps the JSON body to a payload class only after the
 * event name matches, then calls a private handler. Every handler reads the current tenant and
 * user from TenantContext, so that context must be set before any call. Reads return accounts that
 * are system-wide (no tenant) or the tenant's own. Writes may only touch the tenant's own
 * non-system accounts, and parent links are checked so that they never form a cycle. Deletion is
 * soft, through the isDeleted flag.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.BusinessException;
import org.fennelia.backendcore.dto.accounting.AccountDto;
import org.fennelia.backendcore.dto.accounting.payload.CreateAccountPayload;
import org.fennelia.backendcore.dto.accounting.payload.DeleteAccountPayload;
import org.fennelia.backendcore.dto.accounting.payload.UpdateAccountPayload;
import org.fennelia.backendcore.entity.DimAccount;
import org.fennelia.backendcore.repository.DimAccountRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class AccountService {

    /**
     * Allowed accountType values after trimming and upper-casing; normalizeType checks input
     * against this set.
     */
    private static final Set<String> VALID_TYPES =
            Set.of("ASSET", "LIABILITY", "EQUITY", "REVENUE", "EXPENSE");

    private final DimAccountRepository accountRepository;
    private final WebhookPayloadMapper payloadMapper;

    public AccountService(DimAccountRepository accountRepository, WebhookPayloadMapper payloadMapper) {
        this.accountRepository = accountRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * The body is mapped only inside a matching case, so an unknown event throws
     * IllegalArgumentException before the body is read.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "CREATE_ACCOUNT" -> createAccount(payloadMapper.map(body, CreateAccountPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Both read events ignore the body; results depend only on the current tenant.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_ACCOUNT_LIST" -> getAccountList();
            case "GET_ACCOUNT_TREE" -> getAccountTree();
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Update and delete share this entry point; both payloads must carry accountId.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_ACCOUNT" -> updateAccount(payloadMapper.map(body, UpdateAccountPayload.class));
            case "DELETE_ACCOUNT" -> deleteAccount(payloadMapper.map(body, DeleteAccountPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Flat list of visible accounts, each converted without its children list being filled.
     */
    private List<AccountDto> getAccountList() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return accountRepository.findVisibleToTenant(tenantId).stream()
                .map(this::toDto).toList();
    }

    /**
     * Two passes let a child attach to its parent regardless of the order the repository returns
     * them. Example: rows 5 (parent 2) and 2 (no parent) give one root, 2, with children [5]. A
     * row whose parent id is not among the visible rows becomes a root instead of being dropped.
     */
    private List<AccountDto> getAccountTree() {
        List<DimAccount> accounts =
                accountRepository.findVisibleToTenant(TenantContext.getCurrentTenant());
        // The first pass builds every node with an empty children list, so the second pass can add
        // to any parent without null checks.
        Map<Long, AccountDto> byId = new HashMap<>();
        for (DimAccount a : accounts) {
            AccountDto dto = toDto(a);
            dto.setChildren(new ArrayList<>());
            byId.put(a.getId(), dto);
        }
        List<AccountDto> roots = new ArrayList<>();
        for (DimAccount a : accounts) {
            AccountDto dto = byId.get(a.getId());
            AccountDto parent = a.getParentAccountId() != null
                    ? byId.get(a.getParentAccountId()) : null;
            if (parent != null) parent.getChildren().add(dto);
            else roots.add(dto);
        }
        return roots;
    }

    /**
     * Validates code, name and type before any lookup, so a bad payload never reaches the
     * repository. The new account is always tenant-owned, non-system and "Active". The response
     * carries the id assigned on save.
     */
    private Map<String, Object> createAccount(CreateAccountPayload payload) {
        if (payload.getAccountCode() == null || payload.getAccountCode().isBlank()) {
            throw new IllegalArgumentException("accountCode is required");
        }
        if (payload.getAccountName() == null || payload.getAccountName().isBlank()) {
            throw new IllegalArgumentException("accountName is required");
        }
        String accountType = normalizeType(payload.getAccountType());
        Integer tenantId = TenantContext.getCurrentTenant();

        // The duplicate check uses the trimmed code, the same value that is stored, so " 1000" and
        // "1000" clash. Only non-deleted accounts count, so a soft-deleted code can be reused.
        if (accountRepository.findByTenantIdAndAccountCodeAndIsDeletedFalse(
                tenantId, payload.getAccountCode().trim()).isPresent()) {
            throw new IllegalArgumentException(
                    "An account with code " + payload.getAccountCode() + " already exists");
        }
        // A parent may be a system-wide account or one of the tenant's own; a parent owned by
        // another tenant is reported as not found.
        if (payload.getParentAccountId() != null) {
            requireVisibleAccount(payload.getParentAccountId(), "Parent account");
        }

        DimAccount account = new DimAccount();
        account.setTenantId(tenantId);
        account.setAccountCode(payload.getAccountCode().trim());
        account.setAccountName(payload.getAccountName().trim());
        account.setAccountType(accountType);
        account.setParentAccountId(payload.getParentAccountId());
        account.setIsSystem(false);
        account.setStatus("Active");
        Instant now = Instant.now();
        account.setIsDeleted(false);
        account.setCreatedAt(now);
        account.setUpdatedAt(now);
        account.setCreatedBy(TenantContext.getCurrentUser());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        // The returned instance is reassigned because it carries the generated id used in the
        // response.
        account = accountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Account created successfully");
        response.put("accountId", account.getId());
        return response;
    }

    /**
     * Partial update: a null or blank name or status leaves that field unchanged. A null
     * parentAccountId also leaves the parent as it is, so this path cannot move an account back to
     * the root.
     */
    private Map<String, Object> updateAccount(UpdateAccountPayload payload) {
        if (payload.getAccountId() == null) {
            throw new IllegalArgumentException("accountId is required");
        }
        DimAccount account = requireOwnedAccount(payload.getAccountId());
        if (payload.getAccountName() != null && !payload.getAccountName().isBlank()) {
            account.setAccountName(payload.getAccountName().trim());
        }
        if (payload.getStatus() != null && !payload.getStatus().isBlank()) {
            account.setStatus(payload.getStatus().trim());
        }
        if (payload.getParentAccountId() != null) {
            // The cheap self-check runs before any repository lookups; isSelfOrDescendant would
            // also catch this case.
            if (payload.getParentAccountId().equals(account.getId())) {
                throw new IllegalArgumentException("An account cannot be its own parent");
            }
            requireVisibleAccount(payload.getParentAccountId(), "Parent account");
            // Walks upward from the proposed parent. If the walk reaches this account, the
            // proposed parent lies beneath it and the move would close a loop.
            if (isSelfOrDescendant(payload.getParentAccountId(), account.getId())) {
                throw new IllegalArgumentException("An account cannot be placed under one of its own descendants");
            }
            account.setParentAccountId(payload.getParentAccountId());
        }
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        accountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Account updated successfully");
        response.put("accountId", account.getId());
        return response;
    }

    /**
     * Marks the row deleted and keeps it; it then stops being found by the lookups that filter on
     * isDeleted.
     */
    private Map<String, Object> deleteAccount(DeleteAccountPayload payload) {
        if (payload.getAccountId() == null) {
            throw new IllegalArgumentException("accountId is required");
        }
        DimAccount account = requireOwnedAccount(payload.getAccountId());
        // Soft-delete
        account.setIsDeleted(true);
        account.setUpdatedAt(Instant.now());
        account.setUpdatedBy(TenantContext.getCurrentUser());
        accountRepository.save(account);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Account deleted successfully");
        response.put("accountId", account.getId());
        return response;
    }

    /** Fetch an account and verify the caller may modify it: tenant-owned and not system. */
    private DimAccount requireOwnedAccount(Long accountId) {
        // The system and tenantless check comes before the tenant match, so a system-wide account
        // yields BusinessException for every tenant rather than "not found".
        DimAccount account = accountRepository.findByIdAndIsDeletedFalse(accountId)
                .orElseThrow(() -> new IllegalArgumentException("Account not found with ID: " + accountId));
        if (Boolean.TRUE.equals(account.getIsSystem()) || account.getTenantId() == null) {
            throw new BusinessException("System accounts cannot be modified or deleted");
        }
        if (!account.getTenantId().equals(TenantContext.getCurrentTenant())) {
            // Don't reveal that another tenant owns it
            throw new IllegalArgumentException("Account not found with ID: " + accountId);
        }
        return account;
    }

    /** A referenced account must be queryable in this tenant's context (own or system-wide). */
    private void requireVisibleAccount(Long accountId, String label) {
        // Unlike requireOwnedAccount, this accepts tenantless accounts, since those are shared by
        // all tenants.
        DimAccount account = accountRepository.findByIdAndIsDeletedFalse(accountId)
                .orElseThrow(() -> new IllegalArgumentException(label + " not found with ID: " + accountId));
        boolean visible = account.getTenantId() == null
                || account.getTenantId().equals(TenantContext.getCurrentTenant());
        if (!visible) {
            throw new IllegalArgumentException(label + " not found with ID: " + accountId);
        }
    }

    /** True if candidateId is accountId or lies below it in the parent chain. */
    private boolean isSelfOrDescendant(Long candidateId, Long accountId) {
        // Follows parent links from candidateId. Example: accounts 3→2→1 (child→parent) with
        // candidateId 3 and accountId 1 visits 3, 2, then 1 and returns true. The seen set ends
        // the walk if the stored links already loop. A missing or soft-deleted account yields null
        // and ends the walk with false.
        Set<Long> seen = new HashSet<>();
        Long current = candidateId;
        while (current != null && seen.add(current)) {
            if (current.equals(accountId)) {
                return true;
            }
            current = accountRepository.findByIdAndIsDeletedFalse(current)
                    .map(DimAccount::getParentAccountId).orElse(null);
        }
        return false;
    }

    /**
     * Returns the canonical form, for example " asset " becomes "ASSET". Null, blank and unknown
     * values are rejected with IllegalArgumentException.
     */
    private String normalizeType(String accountType) {
        if (accountType == null || accountType.isBlank()) {
            throw new IllegalArgumentException("accountType is required");
        }
        String normalized = accountType.trim().toUpperCase();
        if (!VALID_TYPES.contains(normalized)) {
            throw new IllegalArgumentException("accountType must be one of " + VALID_TYPES);
        }
        return normalized;
    }

    /**
     * Copies the entity's fields into the DTO; only getAccountTree fills children afterwards.
     */
    private AccountDto toDto(DimAccount a) {
        return new AccountDto(
                a.getId(),
                a.getAccountCode(),
                a.getAccountName(),
                a.getAccountType(),
                a.getParentAccountId(),
                a.getIsSystem(),
                a.getStatus()
        );
    }
}
