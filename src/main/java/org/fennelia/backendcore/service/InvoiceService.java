/*
 * Manages invoices for the current tenant through webhook events dispatched by name into private
 * operations. Before creation, the referenced opportunity, wallet and client must exist for the
 * tenant and not be deleted; the payload then goes to the repository's createInvoiceWithLedger
 * call, whose returned id is reported. Paying and voiding call repository procedures too, and both
 * are given the tenant's corporate wallet, which is found or created on demand. Every invoice
 * lookup filters by the tenant id from TenantContext and excludes soft-deleted rows. Status gates
 * the changes: only Draft invoices can be updated, and Paid invoices can be neither paid again nor
 * voided.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.payload.CreateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.GetInvoiceListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.GetInvoiceSummaryPayload;
import org.fennelia.backendcore.dto.crm.payload.PayInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateInvoicePayload;
import org.fennelia.backendcore.dto.crm.payload.VoidInvoicePayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactInvoice;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.CrmEntityMapper;
import org.fennelia.backendcore.repository.CrmProcedureRepository;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.FactInvoiceRepository;
import org.fennelia.backendcore.repository.FactOpportunityRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Same transactional scope as the forecast service. The stored-procedure calls and the corporate
 * wallet creation in payInvoice and voidInvoice run in the caller's transaction.
 */
@Service
@Transactional
public class InvoiceService {

    private final FactInvoiceRepository invoiceRepository;
    private final FactOpportunityRepository opportunityRepository;
    private final DimWalletRepository walletRepository;
    private final DimCompanyRepository companyRepository;
    private final TenantRepository tenantRepository;
    /**
     * Runs the procedure calls for create, pay and void; the plain entity reads and saves go
     * through the other repositories.
     */
    private final CrmProcedureRepository crmProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CrmEntityMapper crmEntityMapper;

    public InvoiceService(
            FactInvoiceRepository invoiceRepository,
            FactOpportunityRepository opportunityRepository,
            DimWalletRepository walletRepository,
            DimCompanyRepository companyRepository,
            TenantRepository tenantRepository,
            CrmProcedureRepository crmProcedureRepository,
            WebhookPayloadMapper payloadMapper,
            CrmEntityMapper crmEntityMapper
    ) {
        this.invoiceRepository = invoiceRepository;
        this.opportunityRepository = opportunityRepository;
        this.walletRepository = walletRepository;
        this.companyRepository = companyRepository;
        this.tenantRepository = tenantRepository;
        this.crmProcedureRepository = crmProcedureRepository;
        this.payloadMapper = payloadMapper;
        this.crmEntityMapper = crmEntityMapper;
    }

    /**
     * As with reads, the tenant row is loaded before dispatch, so a missing tenant fails before
     * the body is mapped. Here the unknown-event message quotes the normalized name.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_INVOICE" -> createInvoice(
                    TenantEntityCommand.of(payloadMapper.map(body, CreateInvoicePayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * requireTenant is called only for its check. For GET_INVOICE_SUMMARY the body is still mapped
     * to its payload class, so a body that fails mapping stops the request; the summary itself
     * takes no parameters.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_INVOICE" -> getInvoice(payloadMapper.map(body, GetInvoicePayload.class));
            case "GET_INVOICE_LIST" -> getInvoiceList(payloadMapper.map(body, GetInvoiceListPayload.class));
            case "GET_INVOICE_SUMMARY" -> {
                payloadMapper.map(body, GetInvoiceSummaryPayload.class);
                yield getInvoiceSummary();
            }
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded before dispatch; each operation scopes itself through the
     * tenant-filtered invoice lookup in getInvoice.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_INVOICE" -> updateInvoice(payloadMapper.map(body, UpdateInvoicePayload.class));
            case "PAY_INVOICE" -> payInvoice(payloadMapper.map(body, PayInvoicePayload.class));
            case "VOID_INVOICE" -> voidInvoice(payloadMapper.map(body, VoidInvoicePayload.class));
            case "SOFT_DELETE_INVOICE" -> softDeleteInvoice(payloadMapper.map(body, SoftDeleteInvoicePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Checks run in a fixed order: required ids, then amount, then the existence of the
     * opportunity, wallet and client. The first failing check decides the error message, and
     * nothing is written until all of them pass.
     */
    private Map<String, Object> createInvoice(TenantEntityCommand<CreateInvoicePayload> command) {
        CreateInvoicePayload payload = command.payload();
        if (payload.getOpportunityId() == null || payload.getWalletId() == null || payload.getClientId() == null) {
            throw new IllegalArgumentException("Opportunity ID, Wallet ID, and Client ID are required");
        }
        if (payload.getAmount() == null) {
            throw new IllegalArgumentException("Amount is required");
        }

        // The tenant id comes from the Tenant entity loaded in handleEvent; that entity was itself
        // found by the TenantContext id, so both refer to the same tenant.
        Integer tenantId = command.tenant().getId();
        // These three lookups only validate and their results are not kept; the procedure receives
        // the ids as they stand in the payload.
        opportunityRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getOpportunityId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Opportunity not found with ID: " + payload.getOpportunityId()));
        walletRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getWalletId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Wallet not found with ID: " + payload.getWalletId()));
        companyRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getClientId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Client not found with ID: " + payload.getClientId()));

        Long invoiceId = crmProcedureRepository.createInvoiceWithLedger(payload);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Invoice created successfully");
        response.put("invoiceId", invoiceId);
        return response;
    }

    /**
     * Applies the same null check and tenant-scoped lookup as getInvoice(Long).
     */
    private FactInvoice getInvoice(GetInvoicePayload payload) {
        Long invoiceId = payload.getInvoiceId();
        if (invoiceId == null) {
            throw new IllegalArgumentException("Invoice ID is required");
        }
        return invoiceRepository.findByIdAndTenantIdAndIsDeletedFalse(invoiceId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Invoice not found with ID: " + invoiceId));
    }

    /**
     * Status and client filters can combine. A non-blank status with a client id uses both, a
     * status alone or a client alone uses one, and neither lists all non-deleted invoices.
     * Example: status "  " with clientId 7 treats the status as blank and queries by client only.
     * Page and size must be non-null because they are unboxed with intValue.
     */
    private Page<FactInvoice> getInvoiceList(GetInvoiceListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            if (payload.getClientId() != null) {
                return invoiceRepository.findByTenantIdAndClientIdAndStatusAndIsDeletedFalse(tenantId, payload.getClientId(),
                        payload.getStatus(), pageable);
            }
            return invoiceRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        if (payload.getClientId() != null) {
            return invoiceRepository.findByTenantIdAndClientIdAndIsDeletedFalse(tenantId, payload.getClientId(), pageable);
        }
        return invoiceRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    /**
     * Loads every non-deleted invoice of the tenant without paging and flattens each into a map.
     * The client name and opportunity title are read through the related entities. daysOverdue is
     * nonzero only for Draft, Pending or Sent invoices (any case) whose due date is before today.
     * Other statuses, a missing due date, or a due date of today give 0.
     */
    private List<Map<String, Object>> getInvoiceSummary() {
        List<FactInvoice> invoices = invoiceRepository.findByTenantIdAndIsDeletedFalse(TenantContext.getCurrentTenant());
        List<Map<String, Object>> summary = new ArrayList<>();
        // Today is read once from the system clock in the default zone, so every row is measured
        // against the same date.
        LocalDate today = LocalDate.now();
        for (FactInvoice inv : invoices) {
            Map<String, Object> map = new HashMap<>();
            map.put("invoiceId", inv.getId());
            map.put("invoiceNo", inv.getInvoiceNo());
            map.put("clientName", inv.getClient().getCompanyName());
            map.put("opportunityTitle", inv.getOpportunity().getTitle());
            map.put("amount", inv.getAmount());
            map.put("status", inv.getStatus());
            map.put("dueDate", inv.getDueDate());

            long daysOverdue = 0;
            if (("Draft".equalsIgnoreCase(inv.getStatus()) || "Pending".equalsIgnoreCase(inv.getStatus())
                    || "Sent".equalsIgnoreCase(inv.getStatus())) && inv.getDueDate() != null
                    && inv.getDueDate().isBefore(today)) {
                // Example: a due date ten days before today gives ChronoUnit.DAYS.between of 10,
                // and yesterday gives 1.
                daysOverdue = ChronoUnit.DAYS.between(inv.getDueDate(), today);
            }
            map.put("daysOverdue", daysOverdue);
            summary.add(map);
        }
        return summary;
    }

    /**
     * Only a Draft invoice (any case) passes. Any other status throws before the mapper copies
     * payload fields onto the entity and the row is saved.
     */
    private Map<String, Object> updateInvoice(UpdateInvoicePayload payload) {
        FactInvoice invoice = getInvoice(payload.getInvoiceId());
        if (!"Draft".equalsIgnoreCase(invoice.getStatus())) {
            throw new IllegalArgumentException("Only Draft invoices can be updated");
        }
        crmEntityMapper.updateInvoice(payload, invoice);
        invoiceRepository.save(invoice);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Invoice updated successfully");
        response.put("invoiceId", invoice.getId());
        return response;
    }

    /**
     * Rejects an invoice already marked Paid (any case); any other status goes on to the
     * procedure. The procedure gets the invoice id, the invoice's own wallet id and the corporate
     * wallet id. The entity is not modified or saved in this method.
     */
    private Map<String, Object> payInvoice(PayInvoicePayload payload) {
        FactInvoice invoice = getInvoice(payload.getInvoiceId());
        if ("Paid".equalsIgnoreCase(invoice.getStatus())) {
            throw new IllegalArgumentException("Invoice is already paid");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        DimWallet corpWallet = findOrCreateCorpWallet(tenantId);
        crmProcedureRepository.payInvoice(invoice.getId(), invoice.getWallet().getId(), corpWallet.getId());
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Invoice marked as paid");
        response.put("invoiceId", invoice.getId());
        return response;
    }

    /**
     * Returns the first non-deleted wallet of the tenant with owner type TENANT. If there is none,
     * one is built with fixed defaults (Corporate Wallet, USD, Bank, Active) and saved, so later
     * calls find it. The new wallet is bound to the Tenant from requireTenant, which reads
     * TenantContext, the same source the callers pass as tenantId.
     */
    private DimWallet findOrCreateCorpWallet(Integer tenantId) {
        return walletRepository.findFirstByTenantIdAndOwnerTypeAndIsDeletedFalse(tenantId, "TENANT")
                .orElseGet(() -> {
                    DimWallet wallet = new DimWallet();
                    wallet.setTenant(requireTenant());
                    wallet.setWalletName("Corporate Wallet");
                    wallet.setOwnerType("TENANT");
                    wallet.setCurrency("USD");
                    wallet.setType("Bank");
                    wallet.setStatus("Active");
                    wallet.setCreatedAt(Instant.now());
                    wallet.setUpdatedAt(Instant.now());
                    wallet.setIsDeleted(false);
                    return walletRepository.save(wallet);
                });
    }

    private Map<String, Object> voidInvoice(VoidInvoicePayload payload) {
        FactInvoice invoice = getInvoice(payload.getInvoiceId());
        if ("Paid".equalsIgnoreCase(invoice.getStatus())) {
            throw new IllegalArgumentException("Paid invoices cannot be voided");
        }
        // The procedure reverses the invoice's ledger debit and cancels it; the status and the
        // note are then set on the entity as well.
        crmProcedureRepository.voidInvoice(invoice.getId(), findOrCreateCorpWallet(TenantContext.getCurrentTenant()).getId());
        // If a reason is given, it is appended after a newline to any existing notes or becomes
        // the whole note. Example: notes "A" and reason "dup" give "A\nVoid Reason: dup". A null
        // or whitespace-only reason leaves the notes as they were.
        invoice.setStatus("Cancelled");
        String reason = payload.getReason();
        if (reason != null && !reason.trim().isEmpty()) {
            invoice.setNotes(invoice.getNotes() != null
                    ? invoice.getNotes() + "\nVoid Reason: " + reason
                    : "Void Reason: " + reason);
        }
        // The update stamp is applied before the save, so it is persisted together with the new
        // status and notes.
        crmEntityMapper.stampUpdate(invoice);
        invoiceRepository.save(invoice);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Invoice voided successfully");
        response.put("invoiceId", invoice.getId());
        return response;
    }

    /**
     * Sets the deleted flag directly and stamps the update. After the save, every lookup here
     * treats the id as not found.
     */
    private Map<String, Object> softDeleteInvoice(SoftDeleteInvoicePayload payload) {
        FactInvoice invoice = getInvoice(payload.getInvoiceId());
        invoice.setIsDeleted(true);
        crmEntityMapper.stampUpdate(invoice);
        invoiceRepository.save(invoice);
        Map<String, Object> response = new HashMap<>();
        response.put("message", "Invoice soft deleted successfully");
        response.put("invoiceId", invoice.getId());
        return response;
    }

    /**
     * Shared lookup for update, pay, void and delete. An absent id, a deleted row and another
     * tenant's invoice all produce the same not-found error.
     */
    private FactInvoice getInvoice(Long invoiceId) {
        if (invoiceId == null) {
            throw new IllegalArgumentException("Invoice ID is required");
        }
        return invoiceRepository.findByIdAndTenantIdAndIsDeletedFalse(invoiceId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Invoice not found with ID: " + invoiceId));
    }

    /**
     * Used by the create and read dispatchers, and when a corporate wallet has to be created. A
     * missing tenant row throws IllegalArgumentException.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
