/*
 * Handles ledger-entry webhook events for one tenant and one business, both taken from
 * TenantContext, and keeps wallet balances in step with manual adjustment entries. The three
 * public handlers normalize the event, map the JSON body to a payload class and dispatch through a
 * switch; an unknown event raises IllegalArgumentException. Create checks the required fields,
 * resolves the business and wallet, saves the entry and, for manual_adjustment entries, moves the
 * wallet balance. Update and soft delete accept only manual_adjustment entries and use
 * reverseWalletAdjustment and adjustWalletBalance as a pair, so the wallet reflects only the live
 * amount. Every entry lookup excludes soft-deleted rows.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.GetLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.GetLedgerSummaryPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteLedgerEntryPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateLedgerEntryPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactLedgerEntry;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.FactLedgerEntryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Ledger Entry Service
 * 
 * Handles Ledger Entry operations scoped to Tenant + Business using Event-based routing.
 * SOFT_DELETE_LEDGER_ENTRY only allowed when reference_entity = 'manual_adjustment'.
 */
@Service
@Transactional
public class LedgerService {

    /**
     * Every entry lookup through this repository filters on tenant, business and isDeleted being
     * false.
     */
    private final FactLedgerEntryRepository ledgerEntryRepository;
    /**
     * Wallets are read during creation and saved whenever a balance changes.
     */
    private final DimWalletRepository walletRepository;
    private final TenantRepository tenantRepository;
    /**
     * Resolves the business ID from TenantContext to a non-deleted Business of the current tenant.
     */
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;

    public LedgerService(FactLedgerEntryRepository ledgerEntryRepository,
                          DimWalletRepository walletRepository,
                          TenantRepository tenantRepository,
                          BusinessRepository businessRepository,
                          WebhookPayloadMapper payloadMapper,
                          FinanceEntityMapper entityMapper) {
        this.ledgerEntryRepository = ledgerEntryRepository;
        this.walletRepository = walletRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Loaded before dispatch so that an unknown tenant fails first, then passed into the
        // command so createLedgerEntry takes the tenant ID from the Tenant entity.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_LEDGER_ENTRY" -> createLedgerEntry(TenantEntityCommand.of(payloadMapper.map(body, CreateLedgerEntryPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is unused; the call only confirms that the tenant exists before a read.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_LEDGER_ENTRY" -> getLedgerEntry(payloadMapper.map(body, GetLedgerEntryPayload.class));
            case "GET_LEDGER_SUMMARY" -> getLedgerSummary(payloadMapper.map(body, GetLedgerSummaryPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // No tenant or business lookup happens here; getLedgerEntry(Long) scopes the entry by
        // TenantContext's tenant and business IDs.
        return switch (normalizedEvent) {
            case "UPDATE_LEDGER_ENTRY" -> updateLedgerEntry(payloadMapper.map(body, UpdateLedgerEntryPayload.class));
            case "SOFT_DELETE_LEDGER_ENTRY" -> softDeleteLedgerEntry(payloadMapper.map(body, SoftDeleteLedgerEntryPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ---------- CREATE LEDGER ENTRY ----------
    private Map<String, Object> createLedgerEntry(TenantEntityCommand<CreateLedgerEntryPayload> command) {
        CreateLedgerEntryPayload payload = command.payload();
        // Wallet, entry type and amount are checked together, so any one of them missing gives the
        // same message; the subcategory stays optional.
        if (payload.getWalletId() == null || payload.getEntryType() == null || payload.getAmount() == null) {
            throw new IllegalArgumentException("Wallet ID, Entry Type, and Amount are required");
        }

        // Fails if TenantContext holds no business ID or the ID does not name a non-deleted
        // business of the tenant, and this happens before the wallet query.
        Business business = resolveCurrentBusiness();
        Integer tenantId = command.tenant().getId();
        // The wallet must belong to the same tenant and business, so a wallet ID from another
        // business reads as not found.
        DimWallet wallet = walletRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(payload.getWalletId(), tenantId, business.getId())
            .orElseThrow(() -> new IllegalArgumentException("Wallet not found with ID: " + payload.getWalletId()));

        // Only the ID is set on a new DimExpenseSubcategory, which serves as a reference for the
        // entry; the subcategory row itself is not loaded or checked here.
        DimExpenseSubcategory subcategory = null;
        if (payload.getSubcategoryId() != null) {
            subcategory = new DimExpenseSubcategory();
            subcategory.setId(payload.getSubcategoryId());
        }

        FactLedgerEntry entry = entityMapper.toLedgerEntry(payload, command.tenant(), wallet, subcategory);
        // Set after mapping, so the entry ends up carrying the business resolved above.
        entry.setBusiness(business);

        entry = ledgerEntryRepository.save(entry);

        // Update wallet balance for manual adjustments
        if ("manual_adjustment".equalsIgnoreCase(entry.getReferenceEntity())) {
            // Only manual_adjustment entries, compared case-insensitively, move the balance here,
            // and other reference types leave it unchanged. Example: a Credit of 25 on a wallet at
            // 100 sets it to 125, while any other type sets it to 75.
            adjustWalletBalance(wallet, entry.getEntryType(), entry.getAmount());
            walletRepository.save(wallet);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Ledger entry created successfully");
        response.put("ledgerEntryId", entry.getId());

        return response;
    }

    // ---------- GET LEDGER ENTRY ----------
    private FactLedgerEntry getLedgerEntry(GetLedgerEntryPayload payload) {
        Long ledgerEntryId = payload.getLedgerEntryId();
        // Rejects a null ID first, then runs the same scoped query as getLedgerEntry(Long).
        if (ledgerEntryId == null) {
            throw new IllegalArgumentException("Ledger Entry ID is required");
        }

        // Scoped by TenantContext's tenant and business IDs, so an entry from another business, or
        // a soft-deleted one, gives "not found".
        return ledgerEntryRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                ledgerEntryId, TenantContext.getCurrentTenant(), TenantContext.getCurrentBusiness())
            .orElseThrow(() -> new IllegalArgumentException("Ledger entry not found with ID: " + ledgerEntryId));
    }

    // ---------- GET LEDGER SUMMARY ----------
    private Page<FactLedgerEntry> getLedgerSummary(GetLedgerSummaryPayload payload) {
        // The summary is a page of entries for a single wallet, so the wallet ID is mandatory.
        if (payload.getWalletId() == null) {
            throw new IllegalArgumentException("Wallet ID is required");
        }

        // Pages are zero-based; for example, page 0 with size 50 returns the first 50 entries for
        // the wallet.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        return ledgerEntryRepository.findByTenantIdAndBusinessIdAndWalletIdAndIsDeletedFalse(
            TenantContext.getCurrentTenant(), TenantContext.getCurrentBusiness(),
            payload.getWalletId(), pageable);
    }

    // ---------- UPDATE LEDGER ENTRY ----------
    private Map<String, Object> updateLedgerEntry(UpdateLedgerEntryPayload payload) {
        // Loads through the Long overload, which rejects a null ID and any entry outside the
        // current tenant and business.
        FactLedgerEntry entry = getLedgerEntry(payload.getLedgerEntryId());

        // Only allow updates on manual_adjustment entries
        if (!"manual_adjustment".equalsIgnoreCase(entry.getReferenceEntity())) {
            throw new IllegalArgumentException("Only manual adjustment ledger entries can be edited");
        }

        // If amount is changing, adjust wallet balance
        if (payload.getAmount() != null) {
            // A new amount is applied as reverse-then-apply on the same wallet. For a Debit of 40
            // changed to 10 on a balance of 100, reversing gives 140 and applying gives 130. The
            // entry type does not change in between, so both steps use the same direction.
            DimWallet wallet = entry.getWallet();
            // Reverse old amount
            reverseWalletAdjustment(wallet, entry.getEntryType(), entry.getAmount());
            // Apply new amount
            entry.setAmount(payload.getAmount());
            adjustWalletBalance(wallet, entry.getEntryType(), entry.getAmount());
            // The wallet is saved only when the amount changed; an update without an amount leaves
            // the balance untouched.
            walletRepository.save(wallet);
        }

        // Update subcategory if provided
        if (payload.getSubcategoryId() != null) {
            // As on create, the subcategory is referenced by ID only, without loading the row.
            DimExpenseSubcategory subcat = new DimExpenseSubcategory();
            subcat.setId(payload.getSubcategoryId());
            entry.setSubcategory(subcat);
        }

        // Runs after the amount and subcategory have been set on the entry and before the single
        // save of the entry.
        entityMapper.updateLedgerEntry(payload, entry);
        ledgerEntryRepository.save(entry);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Ledger entry updated successfully");
        response.put("ledgerEntryId", entry.getId());

        return response;
    }

    // ---------- SOFT DELETE LEDGER ENTRY ----------
    private Map<String, Object> softDeleteLedgerEntry(SoftDeleteLedgerEntryPayload payload) {
        // Uses the same scoped lookup, so deleting an entry twice fails with "not found" and its
        // balance is reversed only once.
        FactLedgerEntry entry = getLedgerEntry(payload.getLedgerEntryId());

        // Only allow deleting manual_adjustment entries
        if (!"manual_adjustment".equalsIgnoreCase(entry.getReferenceEntity())) {
            throw new IllegalArgumentException("Only manual adjustment ledger entries can be deleted");
        }

        // Reverse the wallet balance adjustment
        DimWallet wallet = entry.getWallet();
        // Undoes the entry's effect on the wallet; for example, removing a Credit of 25 from a
        // balance of 125 returns it to 100.
        reverseWalletAdjustment(wallet, entry.getEntryType(), entry.getAmount());
        walletRepository.save(wallet);

        // Runs before the entry's save, so its changes are written together with the rest of the
        // entry; the wallet was already saved above.
        entityMapper.stampSoftDelete(entry);
        ledgerEntryRepository.save(entry);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Ledger entry deleted successfully");
        response.put("ledgerEntryId", entry.getId());

        return response;
    }

    // ---------- HELPERS ----------
    private FactLedgerEntry getLedgerEntry(Long ledgerEntryId) {
        if (ledgerEntryId == null) {
            throw new IllegalArgumentException("Ledger Entry ID is required");
        }
        return ledgerEntryRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                ledgerEntryId, TenantContext.getCurrentTenant(), TenantContext.getCurrentBusiness())
            .orElseThrow(() -> new IllegalArgumentException("Ledger entry not found with ID: " + ledgerEntryId));
    }

    /**
     * Any entry type other than "Credit", compared case-insensitively, subtracts the amount; this
     * includes null, so anything that is not a credit acts as a debit.
     */
    private void adjustWalletBalance(DimWallet wallet, String entryType, BigDecimal amount) {
        if ("Credit".equalsIgnoreCase(entryType)) {
            wallet.setBalance(wallet.getBalance().add(amount));
        } else {
            wallet.setBalance(wallet.getBalance().subtract(amount));
        }
    }

    /**
     * Exact inverse of adjustWalletBalance for the same type and amount, so applying one after the
     * other leaves the balance as it was.
     */
    private void reverseWalletAdjustment(DimWallet wallet, String entryType, BigDecimal amount) {
        if ("Credit".equalsIgnoreCase(entryType)) {
            wallet.setBalance(wallet.getBalance().subtract(amount));
        } else {
            wallet.setBalance(wallet.getBalance().add(amount));
        }
    }

    private Business resolveCurrentBusiness() {
        Integer businessId = TenantContext.getCurrentBusiness();
        // A missing business ID stops every path that needs a business, with a message naming the
        // request header.
        if (businessId == null) {
            throw new IllegalArgumentException("X-Business-Id header is required for Finance operations");
        }
        // The business must also belong to the current tenant and must not be soft deleted.
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
    }

    private Tenant requireTenant() {
        // Looks up TenantContext's tenant ID; a missing row gives IllegalArgumentException.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
