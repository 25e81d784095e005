/*
 * Dispatches wallet webhook events to tenant-scoped operations that create, read, list, summarize,
 * update, transfer between and deactivate wallets. Each public handler normalizes the event name
 * through WebhookHeaders, maps the JSON body into that event's payload class and switches to a
 * private operation. Unknown event names raise IllegalArgumentException. Every wallet lookup goes
 * through getWalletById, so missing, deleted or other-tenant wallets all fail the same way.
 * Because the class is transactional, a runtime exception thrown by any step rolls back the whole
 * event.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.DeactivateWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.GetWalletListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.GetWalletSummaryPayload;
import org.fennelia.backendcore.dto.finance.payload.TransferWalletPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateWalletPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimCompany;
import org.fennelia.backendcore.entity.DimEmployee;
import org.fennelia.backendcore.entity.DimSupplier;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.DimEmployeeRepository;
import org.fennelia.backendcore.repository.DimSupplierRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.FinanceProcedureRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class WalletService {

    private final DimWalletRepository dimWalletRepository;
    private final DimCompanyRepository dimCompanyRepository;
    private final DimEmployeeRepository dimEmployeeRepository;
    private final DimSupplierRepository dimSupplierRepository;
    private final TenantRepository tenantRepository;
    private final FinanceProcedureRepository financeProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;
    private final BusinessRepository businessRepository;

    public WalletService(DimWalletRepository dimWalletRepository, DimCompanyRepository dimCompanyRepository,
            DimEmployeeRepository dimEmployeeRepository, DimSupplierRepository dimSupplierRepository,
            TenantRepository tenantRepository, FinanceProcedureRepository financeProcedureRepository,
            WebhookPayloadMapper payloadMapper, FinanceEntityMapper entityMapper,
            BusinessRepository businessRepository) {
        this.dimWalletRepository = dimWalletRepository;
        this.dimCompanyRepository = dimCompanyRepository;
        this.dimEmployeeRepository = dimEmployeeRepository;
        this.dimSupplierRepository = dimSupplierRepository;
        this.tenantRepository = tenantRepository;
        this.financeProcedureRepository = financeProcedureRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.businessRepository = businessRepository;
    }

    /**
     * Creation events load the tenant row first, so a missing tenant fails before the body is
     * mapped. The tenant entity then travels to createWallet inside a TenantEntityCommand.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WALLET" -> createWallet(TenantEntityCommand.of(payloadMapper.map(body, CreateWalletPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Read events confirm that the current tenant exists but discard the entity, because the
     * queries below need only the tenant id from TenantContext.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WALLET" -> getWallet(payloadMapper.map(body, GetWalletPayload.class));
            case "GET_WALLET_LIST" -> getWalletList(payloadMapper.map(body, GetWalletListPayload.class));
            case "GET_WALLET_SUMMARY" -> getWalletSummary(payloadMapper.map(body, GetWalletSummaryPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Update events do not load the tenant row. Each target wallet is still fetched by the current
     * tenant id in getWalletById, so a wallet of another tenant comes back as not found.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WALLET" -> updateWallet(payloadMapper.map(body, UpdateWalletPayload.class));
            case "TRANSFER_WALLET" -> transferWallet(payloadMapper.map(body, TransferWalletPayload.class));
            case "DEACTIVATE_WALLET" -> deactivateWallet(payloadMapper.map(body, DeactivateWalletPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Validates the name, resolves each optional owner link within the tenant, then builds and
     * saves the wallet and returns its generated id. A name of three spaces trims to empty and is
     * rejected.
     */
    private Map<String, Object> createWallet(TenantEntityCommand<CreateWalletPayload> command) {
        CreateWalletPayload payload = command.payload();
        if (payload.getWalletName() == null || payload.getWalletName().trim().isEmpty()) {
            throw new IllegalArgumentException("Wallet name is required");
        }
        Integer tenantId = command.tenant().getId();

        // Validate optional FK entities
        DimCompany client = null;
        // A null id leaves the link empty. A given id must match a non-deleted client of the same
        // tenant, or the whole create fails before anything is saved.
        if (payload.getClientId() != null) {
            client = dimCompanyRepository
                .findByIdAndTenantIdAndIsDeletedFalse(payload.getClientId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + payload.getClientId()));
        }
        DimEmployee employee = null;
        if (payload.getEmployeeId() != null) {
            employee = dimEmployeeRepository
                .findByIdAndTenantIdAndIsDeletedFalse(payload.getEmployeeId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Employee not found with ID: " + payload.getEmployeeId()));
        }
        DimSupplier vendor = null;
        if (payload.getVendorId() != null) {
            vendor = dimSupplierRepository
                .findByIdAndTenantIdAndIsDeletedFalse(payload.getVendorId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Vendor not found with ID: " + payload.getVendorId()));
        }

        // The mapper receives the resolved entities, so a null argument here means that owner was
        // not given.
        DimWallet wallet = entityMapper.toWallet(payload, command.tenant(), client, employee, vendor);
        // The wallet belongs to the request's business, which ledger and transaction lookups match.
        if (TenantContext.getCurrentBusiness() != null) {
            // With no current business the wallet is saved without one. A business id that is not
            // found under the tenant aborts the create.
            wallet.setBusiness(businessRepository.findByIdAndTenantIdAndIsDeletedFalse(TenantContext.getCurrentBusiness(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Business not found: " + TenantContext.getCurrentBusiness())));
        }
        // Reassigned because save returns the persisted instance, which carries the generated id
        // read below.
        wallet = dimWalletRepository.save(wallet);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Wallet created successfully");
        response.put("walletId", wallet.getId());
        return response;
    }

    private DimWallet getWallet(GetWalletPayload payload) {
        return getWalletById(payload.getWalletId());
    }

    /**
     * The owner type filter applies only when it is non-blank; otherwise every non-deleted wallet
     * of the tenant is paged. PageRequest.of rejects a negative page or a size below one with
     * IllegalArgumentException. Pages are zero-based, so page 2 with size 20 returns rows 40 to
     * 59.
     */
    private Page<DimWallet> getWalletList(GetWalletListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        if (payload.getOwnerType() != null && !payload.getOwnerType().trim().isEmpty()) {
            return dimWalletRepository.findByTenantIdAndOwnerTypeAndIsDeletedFalse(tenantId, payload.getOwnerType(), pageable);
        }
        return dimWalletRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    /**
     * Returns a flat map of the wallet's id, name, balance, currency and status instead of the
     * whole entity. HashMap keeps null values, so an unset currency appears as a null entry.
     */
    private Map<String, Object> getWalletSummary(GetWalletSummaryPayload payload) {
        DimWallet wallet = getWalletById(payload.getWalletId());
        Map<String, Object> summary = new HashMap<>();
        summary.put("walletId", wallet.getId());
        summary.put("walletName", wallet.getWalletName());
        summary.put("balance", wallet.getBalance());
        summary.put("currency", wallet.getCurrency());
        summary.put("status", wallet.getStatus());
        return summary;
    }

    /**
     * The mapper copies the payload's changes onto the loaded wallet before it is saved; which
     * fields change is decided by FinanceEntityMapper.
     */
    private Map<String, Object> updateWallet(UpdateWalletPayload payload) {
        DimWallet wallet = getWalletById(payload.getWalletId());
        entityMapper.updateWallet(payload, wallet);
        dimWalletRepository.save(wallet);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Wallet updated successfully");
        response.put("walletId", wallet.getId());
        return response;
    }

    /**
     * Checks run before any lookup: both ids must be present and different, and the amount must be
     * strictly positive. An amount of 0 or -5 is therefore refused without touching the
     * repository.
     */
    private Map<String, Object> transferWallet(TransferWalletPayload payload) {
        if (payload.getFromWalletId() == null || payload.getToWalletId() == null) {
            throw new IllegalArgumentException("Both fromWalletId and toWalletId are required");
        }
        if (payload.getFromWalletId().equals(payload.getToWalletId())) {
            throw new IllegalArgumentException("fromWalletId and toWalletId must be different");
        }
        if (payload.getAmount() == null || payload.getAmount().signum() <= 0) {
            throw new IllegalArgumentException("Transfer amount must be greater than zero");
        }

        // Both wallets are loaded only to confirm that they exist, belong to the current tenant
        // and are not deleted; the results are discarded.
        getWalletById(payload.getFromWalletId());
        getWalletById(payload.getToWalletId());

        // The movement itself is done by the finance procedure repository, and the id it returns
        // is reported as transactionId.
        Long transactionId = financeProcedureRepository.transferWallet(payload);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Wallet transfer completed successfully");
        response.put("transactionId", transactionId);
        return response;
    }

    /**
     * Deactivation only sets the status to Inactive and stamps the update; the deleted flag is not
     * touched here. Repeating the event just rewrites the same status.
     */
    private Map<String, Object> deactivateWallet(DeactivateWalletPayload payload) {
        DimWallet wallet = getWalletById(payload.getWalletId());
        wallet.setStatus("Inactive");
        entityMapper.stampUpdate(wallet);
        dimWalletRepository.save(wallet);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Wallet deactivated successfully");
        response.put("walletId", wallet.getId());
        return response;
    }

    /**
     * Shared lookup for every wallet operation. A null id fails with a required-field message, and
     * an id that is absent, deleted or owned by another tenant fails with not found.
     */
    private DimWallet getWalletById(Integer walletId) {
        if (walletId == null) {
            throw new IllegalArgumentException("Wallet ID is required");
        }
        return dimWalletRepository.findByIdAndTenantIdAndIsDeletedFalse(walletId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Wallet not found with ID: " + walletId));
    }

    /**
     * Loads the tenant named by TenantContext; an id with no matching row raises
     * IllegalArgumentException.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
