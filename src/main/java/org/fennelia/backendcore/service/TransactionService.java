/*
 * Routes webhook events and REST calls for financial transactions into one set of private
 * operations: create, fetch one, list a page, change status, soft-delete, and build cash-flow
 * rows. Every lookup and write is scoped by the tenant and business IDs that TenantContext holds
 * for the current request, so those must be set before any public method is called. Creation first
 * resolves the business, then the wallets, category and subcategory, each against the same scope,
 * and only then builds and saves the entity. The REST wrappers fill in the same payload objects
 * the webhook path maps from JSON, so both entry points share validation and errors.
 */
package org.fennelia.backendcore.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCashFlowPayload;
import org.fennelia.backendcore.dto.finance.payload.GetTransactionListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteTransactionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateTransactionStatusPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimExpenseCategory;
import org.fennelia.backendcore.entity.DimExpenseSubcategory;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactTransaction;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimExpenseCategoryRepository;
import org.fennelia.backendcore.repository.DimExpenseSubcategoryRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.FactTransactionRepository;
import org.fennelia.backendcore.repository.FinanceViewRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Every public method runs in one Spring transaction, so an IllegalArgumentException thrown
 * partway, for example from the re-fetch in restCreate, rolls back any save made earlier in the
 * same call.
 */
@Service
@Transactional
public class TransactionService {

    private final FactTransactionRepository transactionRepository;
    private final DimWalletRepository walletRepository;
    private final DimExpenseCategoryRepository categoryRepository;
    private final DimExpenseSubcategoryRepository subcategoryRepository;
    private final FinanceViewRepository financeViewRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    /**
     * Turns a raw JSON body into the typed payload class that each event case asks for.
     */
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds new transaction entities from payloads and applies status changes and soft-delete
     * stamps to existing ones.
     */
    private final FinanceEntityMapper entityMapper;

    public TransactionService(FactTransactionRepository transactionRepository,
                              DimWalletRepository walletRepository,
                              DimExpenseCategoryRepository categoryRepository,
                              DimExpenseSubcategoryRepository subcategoryRepository,
                              FinanceViewRepository financeViewRepository,
                              TenantRepository tenantRepository,
                              BusinessRepository businessRepository,
                              WebhookPayloadMapper payloadMapper,
                              FinanceEntityMapper entityMapper) {
        this.transactionRepository = transactionRepository;
        this.walletRepository = walletRepository;
        this.categoryRepository = categoryRepository;
        this.subcategoryRepository = subcategoryRepository;
        this.financeViewRepository = financeViewRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * Only CREATE_TRANSACTION is accepted here. The tenant is loaded before the event is matched,
     * so an unknown tenant fails before an unknown event name does. The error message quotes the
     * raw event string, not the normalized one.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        if ("CREATE_TRANSACTION".equals(normalizedEvent)) {
            CreateTransactionPayload payload = payloadMapper.map(body, CreateTransactionPayload.class);
            return createTransaction(TenantEntityCommand.of(payload, tenant));
        }

        throw new IllegalArgumentException("Unknown event type: " + event);
    }

    /**
     * The loaded tenant is discarded; the call only makes the request fail early when the tenant
     * row is missing. The read methods then scope by the IDs in TenantContext.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_TRANSACTION" -> getTransaction(payloadMapper.map(body, GetTransactionPayload.class));
            case "GET_TRANSACTION_LIST" -> getTransactionList(payloadMapper.map(body, GetTransactionListPayload.class));
            case "GET_CASH_FLOW" -> getCashFlow(payloadMapper.map(body, GetCashFlowPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * No tenant lookup happens here. Scoping comes from the transaction lookup inside each
     * operation, so an ID outside the current tenant and business is reported as not found.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_TRANSACTION_STATUS" -> updateTransactionStatus(payloadMapper.map(body, UpdateTransactionStatusPayload.class));
            case "SOFT_DELETE_TRANSACTION" -> softDeleteTransaction(payloadMapper.map(body, SoftDeleteTransactionPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * fromWalletId and toWalletId are never set here, so REST listing can only filter by wallet,
     * type or status, with the precedence that getTransactionList applies.
     */
    public Page<FactTransaction> restList(String type, String status, Integer walletId, int page, int size) {
        GetTransactionListPayload payload = new GetTransactionListPayload();
        payload.setType(type);
        payload.setStatus(status);
        payload.setWalletId(walletId);
        payload.setPage(page);
        payload.setSize(size);
        return getTransactionList(payload);
    }

    public FactTransaction restGet(Long id) {
        return getTransaction(id);
    }

    /**
     * createTransaction returns only a map, so the saved row is fetched again to return the
     * entity. Going through Number accepts whatever numeric type the ID getter returns.
     */
    public FactTransaction restCreate(CreateTransactionPayload request) {
        Map<String, Object> result = createTransaction(TenantEntityCommand.of(request, requireTenant()));
        return getTransaction(((Number) result.get("transactionId")).longValue());
    }

    /**
     * The path ID overwrites any transaction ID in the request body, and the caller's request
     * object is changed in place.
     */
    public FactTransaction restUpdate(Long id, UpdateTransactionStatusPayload request) {
        request.setTransactionId(id);
        updateTransactionStatus(request);
        return getTransaction(id);
    }

    public void restDelete(Long id) {
        SoftDeleteTransactionPayload payload = new SoftDeleteTransactionPayload();
        payload.setTransactionId(id);
        softDeleteTransaction(payload);
    }

    /**
     * A null walletId skips the view and returns every cash-flow transaction for the tenant and
     * business.
     */
    public List<Map<String, Object>> restCashFlow(Integer walletId) {
        GetCashFlowPayload payload = new GetCashFlowPayload();
        payload.setWalletId(walletId);
        return getCashFlow(payload);
    }

    /**
     * Only the amount is required. Wallets, category and subcategory are optional and become null
     * when their IDs are absent.
     */
    private Map<String, Object> createTransaction(TenantEntityCommand<CreateTransactionPayload> command) {
        CreateTransactionPayload payload = command.payload();
        if (payload.getAmount() == null) {
            throw new IllegalArgumentException("Amount is required");
        }

        // The business is resolved first, so a missing business header fails before any wallet or
        // category lookup.
        Business business = resolveCurrentBusiness();
        Integer tenantId = command.tenant().getId();
        Integer businessId = business.getId();
        // A wallet from another business, or a soft-deleted one, is rejected. For example,
        // fromWalletId 5 outside the scope gives "Source Wallet not found with ID: 5".
        DimWallet fromWallet = resolveWallet(payload.getFromWalletId(), tenantId, businessId, "Source Wallet");
        DimWallet toWallet = resolveWallet(payload.getToWalletId(), tenantId, businessId, "Destination Wallet");
        DimExpenseCategory category = resolveCategory(payload.getCategoryId(), tenantId, businessId);
        // This needs the category from the line above, because the subcategory is checked against
        // that parent.
        DimExpenseSubcategory subcategory = resolveSubcategory(payload.getSubcategoryId(), tenantId, category);

        FactTransaction tx = entityMapper.toTransaction(payload, command.tenant(), fromWallet, toWallet, category, subcategory);
        // The mapper is not given the business, so it is attached here before the save.
        tx.setBusiness(business);
        // The returned instance is kept because it carries the generated ID that the response
        // reports.
        tx = transactionRepository.save(tx);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Transaction created successfully");
        response.put("transactionId", tx.getId());
        return response;
    }

    /**
     * A null ID means the wallet was not supplied and returns null rather than failing. The label
     * only names the wallet in the error message.
     */
    private DimWallet resolveWallet(Integer walletId, Integer tenantId, Integer businessId, String label) {
        if (walletId == null) {
            return null;
        }
        return walletRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(walletId, tenantId, businessId)
                .orElseThrow(() -> new IllegalArgumentException(label + " not found with ID: " + walletId));
    }

    /**
     * Shares its lookup with the Long overload. A soft-deleted transaction is reported as not
     * found.
     */
    private FactTransaction getTransaction(GetTransactionPayload payload) {
        Long transactionId = payload.getTransactionId();
        if (transactionId == null) {
            throw new IllegalArgumentException("Transaction ID is required");
        }

        return transactionRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                        transactionId,
                        TenantContext.getCurrentTenant(),
                        TenantContext.getCurrentBusiness())
                .orElseThrow(() -> new IllegalArgumentException("Transaction not found with ID: " + transactionId));
    }

    /**
     * The filters do not combine; the first one present wins, in the order walletId, type,
     * fromWalletId, toWalletId, status. For example, walletId 3 with status "Pending" returns
     * every transaction for wallet 3, and the status is ignored. A type or status that is blank
     * after trimming counts as absent, but a non-blank value is passed on untrimmed.
     */
    private Page<FactTransaction> getTransactionList(GetTransactionListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // PageRequest.of takes a zero-based page number and rejects a negative page or a size
        // below 1.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        if (payload.getWalletId() != null) {
            return transactionRepository.findByTenantIdAndBusinessIdAndWalletIdAndIsDeletedFalse(
                    tenantId,
                    businessId,
                    payload.getWalletId(),
                    pageable);
        }

        if (payload.getType() != null && !payload.getType().trim().isEmpty()) {
            return transactionRepository.findByTenantIdAndBusinessIdAndTypeAndIsDeletedFalse(
                    tenantId,
                    businessId,
                    payload.getType(),
                    pageable);
        }

        if (payload.getFromWalletId() != null) {
            return transactionRepository.findByTenantIdAndBusinessIdAndFromWalletIdAndIsDeletedFalse(
                    tenantId,
                    businessId,
                    payload.getFromWalletId(),
                    pageable);
        }

        if (payload.getToWalletId() != null) {
            return transactionRepository.findByTenantIdAndBusinessIdAndToWalletIdAndIsDeletedFalse(
                    tenantId,
                    businessId,
                    payload.getToWalletId(),
                    pageable);
        }

        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return transactionRepository.findByTenantIdAndBusinessIdAndStatusAndIsDeletedFalse(
                    tenantId,
                    businessId,
                    payload.getStatus(),
                    pageable);
        }

        return transactionRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId, pageable);
    }

    private List<Map<String, Object>> getCashFlow(GetCashFlowPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();

        // Try the view first; it is filtered by tenant and wallet only, so it is used only for a
        // wallet already checked against the current tenant and business.
        if (payload.getWalletId() != null) {
            // The returned wallet is unused; the call throws when the wallet is outside the
            // current tenant and business.
            resolveWallet(payload.getWalletId(), tenantId, businessId, "Wallet");
        }
        Optional<List<Map<String, Object>>> viewRows = payload.getWalletId() != null
                ? financeViewRepository.cashFlow(tenantId, payload.getWalletId())
                : Optional.empty();
        // An empty view result is treated like no view result and falls through to the repository
        // query. The two paths return different keys: view rows carry "type", and fallback rows
        // carry "referenceEntity" instead.
        if (viewRows.isPresent() && !viewRows.get().isEmpty()) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : viewRows.get()) {
                Map<String, Object> mapped = new HashMap<>();
                // View columns are snake_case and are renamed to the camelCase keys the fallback
                // also uses. A column missing from the row becomes a null value.
                mapped.put("transactionId", row.get("transaction_id"));
                mapped.put("fromWalletId", row.get("from_wallet_id"));
                mapped.put("fromWalletName", row.get("from_wallet_name"));
                mapped.put("toWalletId", row.get("to_wallet_id"));
                mapped.put("toWalletName", row.get("to_wallet_name"));
                mapped.put("amount", row.get("amount"));
                mapped.put("currency", row.get("currency"));
                mapped.put("transactionDate", row.get("transaction_date"));
                mapped.put("status", row.get("status"));
                mapped.put("reference", row.get("reference"));
                mapped.put("type", row.get("type"));
                rows.add(mapped);
            }
            return rows;
        }

        // Fallback to repository query
        List<FactTransaction> transactions;
        // The wallet was checked against the current tenant and business above, before either path.
        if (payload.getWalletId() != null) {
            transactions = transactionRepository.findCashFlowByTenantIdAndBusinessIdAndWalletId(tenantId, businessId, payload.getWalletId());
        } else {
            transactions = transactionRepository.findCashFlowByTenantIdAndBusinessId(tenantId, businessId);
        }

        List<Map<String, Object>> rows = new ArrayList<>();
        for (FactTransaction tx : transactions) {
            Map<String, Object> row = new HashMap<>();
            row.put("transactionId", tx.getId());
            // A transaction with only one side has null ID and name entries for the missing wallet
            // rather than omitting those keys.
            row.put("fromWalletId", tx.getFromWallet() != null ? tx.getFromWallet().getId() : null);
            row.put("fromWalletName", tx.getFromWallet() != null ? tx.getFromWallet().getWalletName() : null);
            row.put("toWalletId", tx.getToWallet() != null ? tx.getToWallet().getId() : null);
            row.put("toWalletName", tx.getToWallet() != null ? tx.getToWallet().getWalletName() : null);
            row.put("amount", tx.getAmount());
            row.put("currency", tx.getCurrency());
            row.put("referenceEntity", tx.getReferenceEntity());
            row.put("reference", tx.getReference());
            row.put("transactionDate", tx.getTransactionDate());
            row.put("status", tx.getStatus());
            rows.add(row);
        }
        return rows;
    }

    /**
     * A null ID means no category was given. A soft-deleted category, or one in another business,
     * is rejected.
     */
    private DimExpenseCategory resolveCategory(Integer categoryId, Integer tenantId, Integer businessId) {
        if (categoryId == null) {
            return null;
        }
        return categoryRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(categoryId, tenantId, businessId)
                .orElseThrow(() -> new IllegalArgumentException("Category not found with ID: " + categoryId));
    }

    private DimExpenseSubcategory resolveSubcategory(Integer subcategoryId, Integer tenantId, DimExpenseCategory category) {
        if (subcategoryId == null) {
            return null;
        }
        DimExpenseSubcategory subcategory = subcategoryRepository.findByIdAndTenantId(subcategoryId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Subcategory not found with ID: " + subcategoryId));
        // The parent-category check runs only when a category was given; a subcategory alone is
        // accepted when its parent category exists under the current tenant and business. The
        // subcategory lookup itself is not scoped by business.
        if (category != null && !subcategory.getCategory().getId().equals(category.getId())) {
            throw new IllegalArgumentException("Subcategory does not belong to the specified category");
        }
        // This check uses the business from TenantContext, not a parameter. A parent category
        // outside that business produces the same "not found" error as a missing subcategory.
        if (category == null && categoryRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                subcategory.getCategory().getId(), tenantId, TenantContext.getCurrentBusiness()).isEmpty()) {
            throw new IllegalArgumentException("Subcategory not found with ID: " + subcategoryId);
        }
        return subcategory;
    }

    /**
     * The transaction is looked up before the status is checked, so a bad ID is reported ahead of
     * a missing status. Only a null or blank status is rejected here; the mapper applies whatever
     * non-blank value is given.
     */
    private Map<String, Object> updateTransactionStatus(UpdateTransactionStatusPayload payload) {
        FactTransaction tx = getTransaction(payload.getTransactionId());
        if (payload.getStatus() == null || payload.getStatus().trim().isEmpty()) {
            throw new IllegalArgumentException("Status is required");
        }
        entityMapper.updateTransactionStatus(payload, tx);
        transactionRepository.save(tx);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Transaction status updated successfully");
        response.put("transactionId", tx.getId());
        return response;
    }

    private Map<String, Object> softDeleteTransaction(SoftDeleteTransactionPayload payload) {
        FactTransaction tx = getTransaction(payload.getTransactionId());
        // The comparison ignores case, so "PENDING" passes and "Completed" throws. A null status
        // also throws, because equalsIgnoreCase returns false for null.
        if (!"Pending".equalsIgnoreCase(tx.getStatus())) {
            throw new IllegalArgumentException("Only Pending transactions can be deleted");
        }
        // After the stamp, every lookup in this class filters the row out, so later get, update or
        // delete calls report it as not found.
        entityMapper.stampSoftDelete(tx);
        transactionRepository.save(tx);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Transaction soft deleted successfully");
        response.put("transactionId", tx.getId());
        return response;
    }

    /**
     * Same scoped lookup as the payload overload, used by the update, delete and REST paths that
     * hold only an ID.
     */
    private FactTransaction getTransaction(Long transactionId) {
        if (transactionId == null) {
            throw new IllegalArgumentException("Transaction ID is required");
        }
        return transactionRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
                        transactionId,
                        TenantContext.getCurrentTenant(),
                        TenantContext.getCurrentBusiness())
                .orElseThrow(() -> new IllegalArgumentException("Transaction not found with ID: " + transactionId));
    }

    /**
     * Finance operations need a business ID in TenantContext. The business must belong to the
     * current tenant and must not be soft-deleted, otherwise creation stops here.
     */
    private Business resolveCurrentBusiness() {
        Integer businessId = TenantContext.getCurrentBusiness();
        if (businessId == null) {
            throw new IllegalArgumentException("X-Business-Id header is required for Finance operations");
        }
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
    }

    /**
     * Spring Data's findById throws IllegalArgumentException for a null ID, so a missing tenant in
     * TenantContext fails here rather than reaching orElseThrow.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
