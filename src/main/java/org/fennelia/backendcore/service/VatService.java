/*
 * Manages VAT records scoped to the current tenant and business from TenantContext, reached either
 * through event dispatch or through rest* methods. The rest* methods build the matching payloads
 * and reuse the same private handlers. Reads, updates and soft deletes all load through
 * getVat(Long), which filters by tenant, business and non-deleted, so none can reach another
 * scope's record. Creation attaches the business resolved from context. A monthly report sums
 * invoice tax and credit-card transaction tax values and returns their difference.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateVatPayload;
import org.fennelia.backendcore.dto.finance.payload.GetVatListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetVatPayload;
import org.fennelia.backendcore.dto.finance.payload.GetVatReportPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteVatPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateVatPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.FactInvoice;
import org.fennelia.backendcore.entity.FactStatementTransaction;
import org.fennelia.backendcore.entity.FactVat;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.model.enums.FinancialEntityType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.FactInvoiceRepository;
import org.fennelia.backendcore.repository.FactStatementTransactionRepository;
import org.fennelia.backendcore.repository.FactVatRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * VAT service.
 * Body mapping goes through WebhookPayloadMapper.
 * Entity mapping goes through FinanceEntityMapper.
 */
@Service
@Transactional
public class VatService {

    /**
     * Invoice and transaction dates are formatted with this pattern into a four-digit year, a
     * hyphen and a two-digit month, then compared with the report's monthYear string.
     */
    private static final DateTimeFormatter MONTH_YEAR_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM");

    private final FactVatRepository vatRepository;
    private final FactInvoiceRepository invoiceRepository;
    /**
     * In the report, only transactions whose statement entity has type CreditCard are loaded from
     * this repository.
     */
    private final FactStatementTransactionRepository ccTransactionRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;

    public VatService(FactVatRepository vatRepository,
                      FactInvoiceRepository invoiceRepository,
                      FactStatementTransactionRepository ccTransactionRepository,
                      TenantRepository tenantRepository,
                      BusinessRepository businessRepository,
                      WebhookPayloadMapper payloadMapper,
                      FinanceEntityMapper entityMapper) {
        this.vatRepository = vatRepository;
        this.invoiceRepository = invoiceRepository;
        this.ccTransactionRepository = ccTransactionRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    // ── POST ───────────────────────────────────────────────────────────────

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant row is loaded before dispatch, so a missing tenant fails even for an unknown
        // event, and the entity is handed to createVat inside the command.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_VAT" -> createVat(
                    TenantEntityCommand.of(payloadMapper.map(body, CreateVatPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ── GET ────────────────────────────────────────────────────────────────

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded; the call only makes GET fail early when the current tenant has
        // no row.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_VAT" -> getVat(payloadMapper.map(body, GetVatPayload.class));
            case "GET_VAT_LIST" -> getVatList(payloadMapper.map(body, GetVatListPayload.class));
            case "GET_VAT_REPORT" -> getVatReport(payloadMapper.map(body, GetVatReportPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ── PUT / DELETE ──────────────────────────────────────────────────────

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "UPDATE_VAT" -> updateVat(payloadMapper.map(body, UpdateVatPayload.class));
            case "SOFT_DELETE_VAT" -> softDeleteVat(payloadMapper.map(body, SoftDeleteVatPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ── CRUD ───────────────────────────────────────────────────────────────

    private Map<String, Object> createVat(TenantEntityCommand<CreateVatPayload> command) {
        CreateVatPayload payload = command.payload();

        // Period is the only field checked here, and only for presence.
        if (payload.getPeriod() == null || payload.getPeriod().trim().isEmpty()) {
            throw new IllegalArgumentException("Period is required");
        }

        // The business is resolved before mapping and set on the entity after toVat, so any
        // business the mapper set is replaced by the one from context.
        Business business = resolveCurrentBusiness();
        FactVat entity = entityMapper.toVat(payload, command.tenant());
        entity.setBusiness(business);

        // The saved instance is kept because its generated ID is returned in the response.
        entity = vatRepository.save(entity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "VAT record created successfully");
        response.put("vatId", entity.getId());

        return response;
    }

    private FactVat getVat(GetVatPayload payload) {
        return getVat(payload.getVatId());
    }

    /**
     * If both period and status are given, getVatList filters by period only.
     */
    public Page<FactVat> restList(String period, String status, int page, int size) {
        GetVatListPayload payload = new GetVatListPayload();
        payload.setPeriod(period);
        payload.setStatus(status);
        payload.setPage(page);
        payload.setSize(size);
        return getVatList(payload);
    }

    public FactVat restGet(Long id) {
        GetVatPayload payload = new GetVatPayload();
        payload.setVatId(id);
        return getVat(payload);
    }

    public FactVat restCreate(CreateVatPayload request) {
        Map<String, Object> result = createVat(TenantEntityCommand.of(request, requireTenant()));
        // createVat returns only the ID inside a map, so it is read back as a Number and the
        // record is reloaded through the scoped getVat.
        return getVat(((Number) result.get("vatId")).longValue());
    }

    public FactVat restUpdate(Long id, UpdateVatPayload request) {
        // The path ID overwrites any vatId already in the request body, and the request object is
        // changed in place.
        request.setVatId(id);
        updateVat(request);
        return getVat(id);
    }

    public void restDelete(Long id) {
        SoftDeleteVatPayload payload = new SoftDeleteVatPayload();
        payload.setVatId(id);
        softDeleteVat(payload);
    }

    /**
     * Every single-record operation goes through this method, so the tenant, business and
     * non-deleted filters apply to reads, updates and soft deletes alike.
     */
    private FactVat getVat(Long vatId) {
        if (vatId == null) {
            throw new IllegalArgumentException("VAT ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        return vatRepository.findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(vatId, tenantId, businessId)
                .orElseThrow(() -> new IllegalArgumentException("VAT record not found with ID: " + vatId));
    }

    private Page<FactVat> getVatList(GetVatListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // Filters are applied in a fixed order: a non-blank period wins, then a non-blank status,
        // then no filter. Blank strings count as absent.
        if (payload.getPeriod() != null && !payload.getPeriod().trim().isEmpty()) {
            return vatRepository.findByTenantIdAndBusinessIdAndPeriodAndIsDeletedFalse(
                    tenantId, businessId, payload.getPeriod(), pageable);
        } else if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return vatRepository.findByTenantIdAndBusinessIdAndStatusAndIsDeletedFalse(
                    tenantId, businessId, payload.getStatus(), pageable);
        } else {
            return vatRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId, pageable);
        }
    }

    private Map<String, Object> updateVat(UpdateVatPayload payload) {
        FactVat entity = getVat(payload.getVatId());
        // The mapper copies payload fields onto the managed entity loaded above, so a record
        // outside the current scope never reaches it.
        entityMapper.updateVat(payload, entity);
        vatRepository.save(entity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "VAT record updated successfully");
        response.put("vatId", entity.getId());

        return response;
    }

    private Map<String, Object> softDeleteVat(SoftDeleteVatPayload payload) {
        FactVat entity = getVat(payload.getVatId());
        // After the soft-delete stamp is saved, getVat no longer finds this record, so later
        // updates or deletes report "not found".
        entityMapper.stampSoftDelete(entity);
        vatRepository.save(entity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "VAT record soft deleted successfully");
        response.put("vatId", entity.getId());

        return response;
    }

    /**
     * The whole month filter runs in memory: every non-deleted invoice and credit-card transaction
     * of the tenant and business is loaded, then filtered by formatted date.
     */
    private Map<String, Object> getVatReport(GetVatReportPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer businessId = TenantContext.getCurrentBusiness();
        String monthYear = payload.getMonthYear();

        List<FactInvoice> invoices = invoiceRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId);
        // A null issue date yields a null key, which matches only when monthYear is blank, and a
        // null tax amount adds zero.
        BigDecimal invoiceTaxTotal = invoices.stream()
                .filter(invoice -> matchesMonthYear(
                        invoice.getIssueDate() != null ? invoice.getIssueDate().format(MONTH_YEAR_FORMAT) : null,
                        monthYear))
                .map(invoice -> invoice.getTaxAmount() != null ? invoice.getTaxAmount() : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        // Pageable.unpaged() returns every matching row as one page, and getContent turns it into
        // a list.
        List<FactStatementTransaction> ccTransactions = ccTransactionRepository
                .findByTenantIdAndBusinessIdAndStatementEntityEntityTypeAndIsDeletedFalse(
                        tenantId, businessId, FinancialEntityType.CreditCard, Pageable.unpaged()
                ).getContent();

        // Home tax values with a null value are dropped before summing, so an empty month gives
        // zero.
        BigDecimal ccHomeTaxTotal = ccTransactions.stream()
                .filter(tx -> matchesMonthYear(
                        tx.getTransactionDate() != null ? tx.getTransactionDate().format(MONTH_YEAR_FORMAT) : null,
                        monthYear))
                .map(FactStatementTransaction::getHomeTaxPercent)
                .filter(homeTax -> homeTax != null)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        Map<String, Object> response = new HashMap<>();
        response.put("monthYear", monthYear);
        // The currency is always the literal "USD", whatever the stored amounts' currency.
        response.put("currency", "USD");
        response.put("salesVat", invoiceTaxTotal);
        response.put("purchaseVat", ccHomeTaxTotal);
        // Net VAT is sales minus purchase: for example, 100.00 − 30.00 = 70.00. It turns negative
        // when purchase tax is larger.
        response.put("netVat", invoiceTaxTotal.subtract(ccHomeTaxTotal));

        return response;
    }

    /**
     * A null or blank filter matches every row; otherwise matching is exact string equality, so a
     * one-digit month written without a leading zero never matches the formatted value.
     */
    private boolean matchesMonthYear(String value, String monthYear) {
        if (monthYear == null || monthYear.trim().isEmpty()) {
            return true;
        }
        return monthYear.equals(value);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private Business resolveCurrentBusiness() {
        Integer businessId = TenantContext.getCurrentBusiness();
        // A missing business ID fails here with a message naming the X-Business-Id header before
        // any business lookup runs.
        if (businessId == null) {
            throw new IllegalArgumentException("X-Business-Id header is required for Finance operations");
        }
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(businessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Business not found: " + businessId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Tenant IDs here come from TenantContext, never from a request payload.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
