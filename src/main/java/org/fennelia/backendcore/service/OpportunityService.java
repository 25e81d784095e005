/*
 * Handles opportunity webhooks. Each handler normalizes the event name, checks that the tenant in
 * TenantContext exists, maps the body to the payload class for that event and calls one private
 * operation. Creation, status changes and deal closing are carried out by stored procedures in
 * CrmProcedureRepository, after this class has checked required fields, the allowed statuses and
 * that referenced rows belong to the tenant. Plain updates and soft deletes edit the entity
 * directly and save it. createOpportunityForTenant is the public entry point that takes the tenant
 * and acting user as arguments instead of reading them from TenantContext.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.payload.CloseDealPayload;
import org.fennelia.backendcore.dto.crm.payload.CreateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.GetOpportunityListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.GetPipelinePayload;
import org.fennelia.backendcore.dto.crm.payload.LineItemPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateOpportunityStatusPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.FactOpportunity;
import org.fennelia.backendcore.entity.FactOpportunityLineItem;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.CrmEntityMapper;
import org.fennelia.backendcore.repository.CrmProcedureRepository;
import org.fennelia.backendcore.repository.DimCompanyRepository;
import org.fennelia.backendcore.repository.DimContactRepository;
import org.fennelia.backendcore.repository.FactOpportunityLineItemRepository;
import org.fennelia.backendcore.repository.FactOpportunityRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class OpportunityService {

    private final FactOpportunityRepository opportunityRepository;
    private final DimCompanyRepository companyRepository;
    private final DimContactRepository contactRepository;
    private final TenantRepository tenantRepository;
    private final UserRepository userRepository;
    private final CrmProcedureRepository crmProcedureRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CrmEntityMapper crmEntityMapper;
    private final FactOpportunityLineItemRepository lineItemRepository;

    public OpportunityService(FactOpportunityRepository opportunityRepository,
                              DimCompanyRepository companyRepository,
                              DimContactRepository contactRepository,
                              TenantRepository tenantRepository,
                              UserRepository userRepository,
                              CrmProcedureRepository crmProcedureRepository,
                              WebhookPayloadMapper payloadMapper,
                              CrmEntityMapper crmEntityMapper,
                              FactOpportunityLineItemRepository lineItemRepository) {
        this.opportunityRepository = opportunityRepository;
        this.companyRepository = companyRepository;
        this.contactRepository = contactRepository;
        this.tenantRepository = tenantRepository;
        this.userRepository = userRepository;
        this.crmProcedureRepository = crmProcedureRepository;
        this.payloadMapper = payloadMapper;
        this.crmEntityMapper = crmEntityMapper;
        this.lineItemRepository = lineItemRepository;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is looked up here so that a missing tenant fails before the switch. The
        // create branch looks it up again to get the entity for the command.
        requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_OPPORTUNITY" -> createOpportunity(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateOpportunityPayload.class), requireTenant()));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant check result is discarded, because the read paths use the TenantContext id
        // directly.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_OPPORTUNITY" -> getOpportunity(payloadMapper.map(body, GetOpportunityPayload.class));
            case "GET_OPPORTUNITY_LIST" -> getOpportunityList(payloadMapper.map(body, GetOpportunityListPayload.class));
            // The mapped payload is not passed on, and getPipeline takes no filters from the body.
            case "GET_PIPELINE" -> {
                payloadMapper.map(body, GetPipelinePayload.class);
                yield getPipeline();
            }
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();

        return switch (normalizedEvent) {
            case "UPDATE_OPPORTUNITY" -> updateOpportunity(payloadMapper.map(body, UpdateOpportunityPayload.class));
            case "UPDATE_OPPORTUNITY_STATUS" -> updateOpportunityStatus(payloadMapper.map(body, UpdateOpportunityStatusPayload.class));
            case "CLOSE_DEAL" -> closeDeal(payloadMapper.map(body, CloseDealPayload.class));
            case "SOFT_DELETE_OPPORTUNITY" -> softDeleteOpportunity(payloadMapper.map(body, SoftDeleteOpportunityPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ==================== CREATE OPERATIONS ====================

    private Map<String, Object> createOpportunity(TenantEntityCommand<CreateOpportunityPayload> command) {
        // Checks run cheapest first: required fields, then the status list, then database lookups.
        // A request without a title therefore never reaches the repositories.
        CreateOpportunityPayload payload = command.payload();
        if (payload.getCompanyId() == null) {
            throw new IllegalArgumentException("Company ID is required");
        }
        if (payload.getTitle() == null || payload.getTitle().trim().isEmpty()) {
            throw new IllegalArgumentException("Title is required");
        }

        // A null status passes this check; only a non-null value outside the allowed list is
        // rejected.
        validateStatus(payload.getStatus());

        Integer tenantId = command.tenant().getId();

        // Company, contact and assigned user must belong to the command's tenant.
        companyRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getCompanyId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Company not found with ID: " + payload.getCompanyId()));

        // The lookup results are discarded, because each lookup only serves to throw when an id is
        // unknown, deleted or in another tenant. The company is required, while the contact and
        // the assignee are optional.
        if (payload.getContactId() != null) {
            contactRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getContactId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Contact not found with ID: " + payload.getContactId()));
        }

        if (payload.getAssignedTo() != null) {
            userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
        }

        // The procedure receives only the payload, and the id it returns is sent back to the
        // caller as opportunityId.
        Long opportunityId = crmProcedureRepository.createOpportunity(payload);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Opportunity created successfully");
        response.put("opportunityId", opportunityId);
        return response;
    }

    /**
     * Creates an opportunity for a tenant outside a signed-in request (web store orders and website
     * form submissions): no company is needed, since the procedure makes the client company from
     * clientNameText, and the tenant and acting user (may be null) are given, not read from
     * TenantContext. The payload's line items are stored for the new opportunity.
     */
    public Map<String, Object> createOpportunityForTenant(CreateOpportunityPayload payload, Integer tenantId, Integer userId) {
        // Only the title and status are checked here. Unlike createOpportunity, there are no
        // company, contact or assignee lookups.
        if (payload.getTitle() == null || payload.getTitle().trim().isEmpty()) {
            throw new IllegalArgumentException("Title is required");
        }
        validateStatus(payload.getStatus());
        // Line items need the id returned here, so they are stored only after the procedure has
        // run.
        Long opportunityId = crmProcedureRepository.createOpportunity(payload, tenantId, userId);
        if (payload.getLineItems() != null) {
            for (LineItemPayload line : payload.getLineItems()) {
                FactOpportunityLineItem item = new FactOpportunityLineItem();
                item.setTenantId(tenantId);
                item.setOpportunityId(opportunityId);
                item.setProductItemId(line.getProductId());
                // A null quantity is stored as null, and any other quantity is converted with
                // BigDecimal.valueOf. Quantity and unit price are stored as given, without the
                // sign checks that OrderService applies.
                item.setQuantity(line.getQuantity() != null ? BigDecimal.valueOf(line.getQuantity()) : null);
                item.setUnitPrice(line.getUnitPrice());
                // Each line is saved with its own call, in payload order. A null or empty list
                // stores no lines, and the opportunity is still created.
                lineItemRepository.save(item);
            }
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Opportunity created successfully");
        response.put("opportunityId", opportunityId);
        return response;
    }

    // ==================== READ OPERATIONS ====================

    private FactOpportunity getOpportunity(GetOpportunityPayload payload) {
        // A null id is rejected before the query. An id that is deleted or belongs to another
        // tenant produces the same not-found error.
        Long opportunityId = payload.getOpportunityId();
        if (opportunityId == null) {
            throw new IllegalArgumentException("Opportunity ID is required");
        }
        return opportunityRepository
                .findByIdAndTenantIdAndIsDeletedFalse(opportunityId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Opportunity not found with ID: " + opportunityId));
    }

    private Page<FactOpportunity> getOpportunityList(GetOpportunityListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());

        // Four filter combinations select four repository methods. Status "Won" with assignedTo 7
        // uses the status-and-assignee query. Status "  " with assignedTo 7 counts as having no
        // status and uses the assignee-only query. With neither filter, every live opportunity of
        // the tenant is paged.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            if (payload.getAssignedTo() != null) {
                return opportunityRepository.findByTenantIdAndAssignedToIdAndStatusAndIsDeletedFalse(
                        tenantId, payload.getAssignedTo(), payload.getStatus(), pageable);
            }
            return opportunityRepository.findByTenantIdAndStatusAndIsDeletedFalse(
                    tenantId, payload.getStatus(), pageable);
        }

        if (payload.getAssignedTo() != null) {
            return opportunityRepository.findByTenantIdAndAssignedToIdAndIsDeletedFalse(
                    tenantId, payload.getAssignedTo(), pageable);
        }

        return opportunityRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private List<FactOpportunity> getPipeline() {
        // The result is unpaged: it returns every non-deleted opportunity of the tenant in one
        // list, so its size grows with the tenant's data.
        return opportunityRepository.findByTenantIdAndIsDeletedFalse(TenantContext.getCurrentTenant());
    }

    // ==================== UPDATE OPERATIONS ====================

    private Map<String, Object> updateOpportunity(UpdateOpportunityPayload payload) {
        // The mapper edits the managed entity before the assignee is checked. A failed assignee
        // lookup rolls back the whole transaction, so none of those edits persist.
        FactOpportunity opp = getOpportunityById(payload.getOpportunityId());

        crmEntityMapper.updateOpportunity(payload, opp);
        if (payload.getAssignedTo() != null) {
            User assignedTo = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(),
                    TenantContext.getCurrentTenant())
                    .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
            opp.setAssignedTo(assignedTo);
        }

        opportunityRepository.save(opp);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Opportunity updated successfully");
        response.put("opportunityId", opp.getId());
        return response;
    }

    private Map<String, Object> updateOpportunityStatus(UpdateOpportunityStatusPayload payload) {
        // The null and blank checks come before validateStatus because validateStatus lets null
        // through.
        if (payload.getOpportunityId() == null) {
            throw new IllegalArgumentException("Opportunity ID is required");
        }
        if (payload.getStatus() == null || payload.getStatus().trim().isEmpty()) {
            throw new IllegalArgumentException("New status is required");
        }

        validateStatus(payload.getStatus());

        // The loaded entity is dropped. This call only guarantees that the id is live in this
        // tenant before the procedure changes it.
        getOpportunityById(payload.getOpportunityId());
        crmProcedureRepository.updateOpportunityStatus(payload);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Opportunity status updated successfully");
        response.put("opportunityId", payload.getOpportunityId());
        return response;
    }

    private Map<String, Object> closeDeal(CloseDealPayload payload) {
        if (payload.getOpportunityId() == null) {
            throw new IllegalArgumentException("Opportunity ID is required");
        }

        // Ensures the opportunity exists for the current tenant before closing
        getOpportunityById(payload.getOpportunityId());

        // The procedure may return null, and in that case commissionId is left out of the
        // response.
        Long commissionId = crmProcedureRepository.closeDeal(payload);

        // This default only affects the message text; outcome is not checked against the status
        // list. For example, a null outcome produces "Deal closed successfully as Closed Won".
        String outcome = payload.getOutcome() != null ? payload.getOutcome() : "Closed Won";

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Deal closed successfully as " + outcome);
        response.put("opportunityId", payload.getOpportunityId());
        if (commissionId != null) {
            response.put("commissionId", commissionId);
        }
        return response;
    }

    private Map<String, Object> softDeleteOpportunity(SoftDeleteOpportunityPayload payload) {
        FactOpportunity opp = getOpportunityById(payload.getOpportunityId());
        // Once flagged, the opportunity drops out of every tenant-scoped lookup in this class, so
        // later updates, status changes, closes and repeat deletes fail as not found.
        opp.setIsDeleted(true);
        crmEntityMapper.stampUpdate(opp);
        opportunityRepository.save(opp);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Opportunity soft deleted successfully");
        response.put("opportunityId", opp.getId());
        return response;
    }

    // ==================== HELPER METHODS ====================

    private static final List<String> VALID_OPPORTUNITY_STATUSES =
            List.of("New", "Contacted", "Qualified", "Lost", "Won");

    /**
     * The comparison ignores case, so "won" and "WON" pass while "Closed Won" fails. The error
     * message lists the accepted values as "New, Contacted, Qualified, Lost, Won". An accepted
     * input is not rewritten to the listed casing.
     */
    private void validateStatus(String status) {
        if (status != null && VALID_OPPORTUNITY_STATUSES.stream()
                .noneMatch(status::equalsIgnoreCase)) {
            throw new IllegalArgumentException(
                    "Invalid status: '" + status + "'. Must be one of: " + String.join(", ", VALID_OPPORTUNITY_STATUSES));
        }
    }

    private FactOpportunity getOpportunityById(Long opportunityId) {
        // Update, status change, close and soft delete all go through this method. The tenant
        // filter makes an opportunity in another tenant indistinguishable from a missing one.
        if (opportunityId == null) {
            throw new IllegalArgumentException("Opportunity ID is required");
        }
        return opportunityRepository
                .findByIdAndTenantIdAndIsDeletedFalse(opportunityId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Opportunity not found with ID: " + opportunityId));
    }

    private Tenant requireTenant() {
        // The tenant is looked up by the TenantContext id, and a missing row becomes
        // IllegalArgumentException.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
