/*
 * Serves commission webhook events for the current tenant, routing each event name through one of
 * three handlers to a private operation and throwing IllegalArgumentException for names it does
 * not list. Commissions are looked up by id within the TenantContext tenant, skipping deleted
 * rows. Updates and soft deletes are allowed only while a commission is Pending. Paying a
 * commission marks it Paid and flushes it, finds or creates a corporate wallet and the agent's
 * wallet, then hands the three ids to a finance procedure. The report reads a finance view and
 * falls back to the filtered list when the view yields nothing.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.finance.payload.CreateCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionListPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.GetCommissionReportPayload;
import org.fennelia.backendcore.dto.finance.payload.PayCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.SoftDeleteCommissionPayload;
import org.fennelia.backendcore.dto.finance.payload.UpdateCommissionPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.DimWallet;
import org.fennelia.backendcore.entity.FactCommission;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.EntityMappingHelper;
import org.fennelia.backendcore.mapper.FinanceEntityMapper;
import org.fennelia.backendcore.repository.DimSalesAgentRepository;
import org.fennelia.backendcore.repository.DimWalletRepository;
import org.fennelia.backendcore.repository.FactCommissionRepository;
import org.fennelia.backendcore.repository.FinanceProcedureRepository;
import org.fennelia.backendcore.repository.FinanceViewRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class CommissionService {

    private final FactCommissionRepository commissionRepository;
    private final DimSalesAgentRepository salesAgentRepository;
    private final DimWalletRepository walletRepository;
    private final FinanceProcedureRepository financeProcedureRepository;
    private final FinanceViewRepository financeViewRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final FinanceEntityMapper entityMapper;
    private final EntityMappingHelper mappingHelper;

    public CommissionService(FactCommissionRepository commissionRepository,
                             DimSalesAgentRepository salesAgentRepository,
                             DimWalletRepository walletRepository,
                             FinanceProcedureRepository financeProcedureRepository,
                             FinanceViewRepository financeViewRepository,
                             TenantRepository tenantRepository,
                             WebhookPayloadMapper payloadMapper,
                             FinanceEntityMapper entityMapper,
                             EntityMappingHelper mappingHelper) {
        this.commissionRepository = commissionRepository;
        this.salesAgentRepository = salesAgentRepository;
        this.walletRepository = walletRepository;
        this.financeProcedureRepository = financeProcedureRepository;
        this.financeViewRepository = financeViewRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.mappingHelper = mappingHelper;
    }

    /**
     * The tenant row is loaded before dispatch so the new commission can be attached to it.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_COMMISSION" -> createCommission(
                    TenantEntityCommand.of(payloadMapper.map(body, CreateCommissionPayload.class), tenant));
            // The message reports the raw event argument rather than the normalized name.
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * The tenant lookup only confirms that the context tenant exists; its result is discarded.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            // The return shapes differ: GET_COMMISSION returns the entity itself,
            // GET_COMMISSION_LIST a Page of entities, and GET_COMMISSION_REPORT either view rows
            // or that same Page.
            case "GET_COMMISSION" -> getCommission(payloadMapper.map(body, GetCommissionPayload.class));
            case "GET_COMMISSION_LIST" -> getCommissionList(payloadMapper.map(body, GetCommissionListPayload.class));
            case "GET_COMMISSION_REPORT" -> getCommissionReport(payloadMapper.map(body, GetCommissionReportPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * No tenant row is loaded here; tenant scope comes from getCommission(Long), which each PUT
     * operation calls first.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_COMMISSION" -> updateCommission(payloadMapper.map(body, UpdateCommissionPayload.class));
            case "PAY_COMMISSION" -> payCommission(payloadMapper.map(body, PayCommissionPayload.class));
            case "SOFT_DELETE_COMMISSION" -> softDeleteCommission(payloadMapper.map(body, SoftDeleteCommissionPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    /**
     * The agent id and all three amounts must be present, and the agent must belong to the tenant
     * and not be deleted, before the mapper builds the entity.
     */
    private Map<String, Object> createCommission(TenantEntityCommand<CreateCommissionPayload> command) {
        CreateCommissionPayload payload = command.payload();
        if (payload.getAgentId() == null || payload.getGrossAmount() == null || payload.getRate() == null || payload.getEarned() == null) {
            throw new IllegalArgumentException("Agent ID, Gross Amount, Rate, and Earned Amount are required");
        }
        DimSalesAgent agent = salesAgentRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAgentId(), command.tenant().getId())
                .orElseThrow(() -> new IllegalArgumentException("Sales Agent not found with ID: " + payload.getAgentId()));

        FactCommission comm = entityMapper.toCommission(payload, command.tenant(), agent, mappingHelper);
        comm = commissionRepository.save(comm);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Commission recorded successfully");
        response.put("commissionId", comm.getId());
        return response;
    }

    private FactCommission getCommission(GetCommissionPayload payload) {
        Long commissionId = payload.getCommissionId();
        if (commissionId == null) {
            throw new IllegalArgumentException("Commission ID is required");
        }
        return commissionRepository.findByIdAndTenantIdAndIsDeletedFalse(commissionId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Commission not found with ID: " + commissionId));
    }

    /**
     * Picks one repository query by which filters are set, checking agent, then status, then
     * period; status counts only when an agent is given. For example, agentId 7 with blank status
     * and period "Q1" runs the agent-only query and ignores the period, while a null agentId with
     * status "Paid" and period "Q1" filters by period alone.
     */
    private Page<FactCommission> getCommissionList(GetCommissionListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        if (payload.getAgentId() != null) {
            if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
                // With agent, status and period all set, the narrowest query runs.
                if (payload.getPeriod() != null && !payload.getPeriod().trim().isEmpty()) {
                    return commissionRepository.findByTenantIdAndAgentIdAndStatusAndPeriodAndIsDeletedFalse(
                            tenantId, payload.getAgentId(), payload.getStatus(), payload.getPeriod(), pageable);
                }
                return commissionRepository.findByTenantIdAndAgentIdAndStatusAndIsDeletedFalse(
                        tenantId, payload.getAgentId(), payload.getStatus(), pageable);
            }
            return commissionRepository.findByTenantIdAndAgentIdAndIsDeletedFalse(tenantId, payload.getAgentId(), pageable);
        }
        
        // Without an agent, status is never applied; only a non-blank period narrows the
        // tenant-wide list.
        if (payload.getPeriod() != null && !payload.getPeriod().trim().isEmpty()) {
            return commissionRepository.findByTenantIdAndPeriodAndIsDeletedFalse(tenantId, payload.getPeriod(), pageable);
        }

        return commissionRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    /**
     * Returns the view rows when the view gives a non-empty list; when it gives nothing or an
     * empty list, the same filters are copied into a list payload and the paged entity list is
     * returned instead, so callers receive one of two shapes.
     */
    private Object getCommissionReport(GetCommissionReportPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The period is passed as given, including null or blank.
        Optional<List<Map<String, Object>>> viewRows = financeViewRepository.commissionReport(tenantId, payload.getPeriod());
        if (viewRows.isPresent() && !viewRows.get().isEmpty()) {
            return viewRows.get();
        }
        GetCommissionListPayload listPayload = new GetCommissionListPayload();
        listPayload.setPage(payload.getPage());
        listPayload.setSize(payload.getSize());
        listPayload.setStatus(payload.getStatus());
        listPayload.setAgentId(payload.getAgentId());
        listPayload.setPeriod(payload.getPeriod());
        return getCommissionList(listPayload);
    }

    /**
     * Only a commission whose status equals Pending, ignoring case, can change; the mapper applies
     * the payload fields before the total is recalculated.
     */
    private Map<String, Object> updateCommission(UpdateCommissionPayload payload) {
        FactCommission comm = getCommission(payload.getCommissionId());
        if (!"Pending".equalsIgnoreCase(comm.getStatus())) {
            throw new IllegalArgumentException("Only Pending commissions can be updated");
        }

        entityMapper.updateCommission(payload, comm);
        // When a bonus is sent, total is rebuilt from earned as it stands after the mapper ran,
        // e.g. earned 200.00 and bonus 25.00 give total 225.00; without a bonus, total keeps
        // whatever the mapper left.
        if (payload.getBonus() != null) {
            comm.setTotal(comm.getEarned().add(payload.getBonus()));
        }
        commissionRepository.save(comm);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Commission updated successfully");
        response.put("commissionId", comm.getId());
        return response;
    }

    private Map<String, Object> payCommission(PayCommissionPayload payload) {
        FactCommission comm = getCommission(payload.getCommissionId());
        // Any status other than Paid, compared ignoring case, can be paid, so a commission is paid
        // at most once through this path.
        if ("Paid".equalsIgnoreCase(comm.getStatus())) {
            throw new IllegalArgumentException("Commission is already paid");
        }

        comm.setStatus("Paid");
        // A missing paid date defaults to today in the JVM's default time zone.
        comm.setPaidDate(payload.getPaidDate() != null ? payload.getPaidDate() : LocalDate.now());
        entityMapper.stampUpdate(comm);
        // saveAndFlush writes the Paid status and date to the database before the wallets are
        // resolved and the procedure runs with this commission id.
        commissionRepository.saveAndFlush(comm);

        Integer tenantId = TenantContext.getCurrentTenant();
        // Both wallets are found or created before the procedure call, which receives only their
        // ids.
        DimWallet corpWallet = findOrCreateCorpWallet(tenantId);
        DimWallet agentWallet = findOrCreateAgentWallet(tenantId, comm.getAgent());
        financeProcedureRepository.payCommission(comm.getId(), corpWallet.getId(), agentWallet.getId());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Commission status updated to Paid");
        response.put("commissionId", comm.getId());
        return response;
    }

    /**
     * Takes the first non-deleted TENANT wallet; if there is none, creates an active USD bank
     * wallet named Corporate Wallet, reloading the tenant row to attach it.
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

    private DimWallet findOrCreateAgentWallet(Integer tenantId, DimSalesAgent agent) {
        // Agent wallets are matched by the agent, so two agents with the same first and last name
        // keep their own wallets. A null name part becomes the text "null" in the name.
        String walletName = agent.getFirstName() + " " + agent.getLastName() + " Wallet";
        // The lookup keys on tenant, owner type AGENT and agent id; the name built above is used
        // only when a new wallet is created.
        return walletRepository.findFirstByTenantIdAndOwnerTypeAndAgentIdAndIsDeletedFalse(tenantId, "AGENT", agent.getId())
                .orElseGet(() -> {
                    DimWallet wallet = new DimWallet();
                    wallet.setTenant(requireTenant());
                    wallet.setWalletName(walletName);
                    wallet.setOwnerType("AGENT");
                    wallet.setAgent(agent);
                    // The agent's currency is used when set, otherwise USD.
                    wallet.setCurrency(agent.getCurrency() != null ? agent.getCurrency() : "USD");
                    wallet.setType("Bank");
                    wallet.setStatus("Active");
                    wallet.setCreatedAt(Instant.now());
                    wallet.setUpdatedAt(Instant.now());
                    wallet.setIsDeleted(false);
                    return walletRepository.save(wallet);
                });
    }

    /**
     * Only Pending commissions, ignoring case, can be soft deleted; the mapper stamps the delete
     * fields and the entity is saved through the repository rather than a procedure.
     */
    private Map<String, Object> softDeleteCommission(SoftDeleteCommissionPayload payload) {
        FactCommission comm = getCommission(payload.getCommissionId());
        if (!"Pending".equalsIgnoreCase(comm.getStatus())) {
             throw new IllegalArgumentException("Only Pending commissions can be deleted");
        }
        
        entityMapper.stampSoftDelete(comm);
        commissionRepository.save(comm);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Commission soft deleted successfully");
        response.put("commissionId", comm.getId());
        return response;
    }

    /**
     * Shared by the update, pay and soft delete paths; a null id is rejected before any query, and
     * an id outside the tenant or already deleted reports not found.
     */
    private FactCommission getCommission(Long commissionId) {
        if (commissionId == null) {
            throw new IllegalArgumentException("Commission ID is required");
        }
        return commissionRepository.findByIdAndTenantIdAndIsDeletedFalse(commissionId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Commission not found with ID: " + commissionId));
    }

    /**
     * Loads the tenant row for the id in TenantContext and fails with IllegalArgumentException if
     * there is none; the wallet builders also call it to attach new wallets.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
