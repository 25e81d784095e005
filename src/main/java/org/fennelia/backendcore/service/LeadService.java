/*
 * Routes lead webhook events to create, read, update and soft-delete operations, all scoped to the
 * tenant ID held in TenantContext. Each public handler normalizes the event name through
 * WebhookHeaders, maps the JSON body to the matching payload class with WebhookPayloadMapper, and
 * dispatches through a switch, where an unknown event raises IllegalArgumentException. The create
 * and read handlers first confirm that the tenant row exists, and create passes that Tenant into a
 * TenantEntityCommand. Lookups by ID all go through getLeadById, which hides soft-deleted leads
 * and leads of other tenants, so a soft-deleted lead can no longer be read, updated or deleted
 * again.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.crm.payload.CreateLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.GetLeadListPayload;
import org.fennelia.backendcore.dto.crm.payload.GetLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.SoftDeleteLeadPayload;
import org.fennelia.backendcore.dto.crm.payload.UpdateLeadPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.FactLead;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.CrmEntityMapper;
import org.fennelia.backendcore.repository.FactLeadRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Lead Service
 * 
 * Handles all Lead operations including create, update, soft delete, and retrieval.
 * Uses event-based routing.
 */
@Service
@Transactional
public class LeadService {

    /**
     * Reads and saves leads; every lookup here filters on tenant and on isDeleted being false.
     */
    private final FactLeadRepository factLeadRepository;
    /**
     * Used only to resolve assignee IDs to non-deleted users of the same tenant.
     */
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CrmEntityMapper entityMapper;

    public LeadService(FactLeadRepository factLeadRepository, UserRepository userRepository, TenantRepository tenantRepository,
                       WebhookPayloadMapper payloadMapper, CrmEntityMapper entityMapper) {
        this.factLeadRepository = factLeadRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * Handle create events based on the event name
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded once here and carried in the command, so createLead takes its
        // tenant from the Tenant entity rather than re-reading TenantContext.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            // Only CREATE_LEAD is accepted on this path, and the result is the response map built
            // by createLead.
            case "CREATE_LEAD" -> createLead(TenantEntityCommand.of(payloadMapper.map(body, CreateLeadPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Handle read events based on the event name
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The returned Tenant is discarded; the call only makes an unknown tenant fail before any
        // lead query runs.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_LEAD" -> getLead(payloadMapper.map(body, GetLeadPayload.class));
            case "GET_LEAD_LIST" -> getLeadList(payloadMapper.map(body, GetLeadListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Handle update and soft delete events based on the event name
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // No tenant lookup happens on this path; scoping for update and delete comes from
        // getLeadById querying with TenantContext's tenant ID.
        return switch (normalizedEvent) {
            case "UPDATE_LEAD" -> updateLead(payloadMapper.map(body, UpdateLeadPayload.class));
            case "SOFT_DELETE_LEAD" -> softDeleteLead(payloadMapper.map(body, SoftDeleteLeadPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ---------- CREATE LEAD ----------
    private Map<String, Object> createLead(TenantEntityCommand<CreateLeadPayload> command) {
        CreateLeadPayload payload = command.payload();
        
        // Validate required fields
        if (payload.getFirstName() == null || payload.getFirstName().trim().isEmpty()) {
            // A name made only of whitespace, such as "  ", trims to empty and is rejected the
            // same way as null.
            throw new IllegalArgumentException("First name is required");
        }
        
        if (payload.getLastName() == null || payload.getLastName().trim().isEmpty()) {
            throw new IllegalArgumentException("Last name is required");
        }

        // Get assigned user if provided
        User assignedTo = null;
        // A null assignee leaves the lead unassigned; a non-null ID must match a user of the
        // command's tenant that is not soft deleted, or creation fails.
        if (payload.getAssignedTo() != null) {
            assignedTo = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(), command.tenant().getId())
                .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
        }

        // Create Lead entity
        FactLead lead = entityMapper.toLead(payload, command.tenant(), assignedTo);
        
        // save returns the persisted entity, and its generated ID is what the response reports, so
        // the reassignment keeps that instance.
        lead = factLeadRepository.save(lead);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Lead created successfully");
        response.put("leadId", lead.getId());

        return response;
    }

    // ---------- GET LEAD ----------
    private FactLead getLead(GetLeadPayload payload) {
        return getLeadById(payload.getLeadId());
    }

    // ---------- GET LEAD LIST ----------
    private Page<FactLead> getLeadList(GetLeadListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();

        // Pages are zero-based in PageRequest; for example, page 2 with size 20 returns leads 41
        // to 60 of the matching set.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        
        // A status that is null or only whitespace gives the unfiltered list; otherwise the status
        // string is passed to the query as given, without trimming.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return factLeadRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        } else {
            return factLeadRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
        }
    }

    // ---------- UPDATE LEAD ----------
    private Map<String, Object> updateLead(UpdateLeadPayload payload) {
        // Fails with IllegalArgumentException if the lead is missing, soft deleted or belongs to
        // another tenant, before any field is changed.
        FactLead lead = getLeadById(payload.getLeadId());

        // Update lead
        entityMapper.updateLead(payload, lead);

        // Update assigned user if provided
        if (payload.getAssignedTo() != null) {
            // A null assignedTo keeps the current assignee, so this path cannot clear an
            // assignment; a non-null ID must name a non-deleted user of the current tenant, or the
            // update fails.
            User assignedTo = userRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getAssignedTo(),
                    TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Assigned user not found with ID: " + payload.getAssignedTo()));
            lead.setAssignedTo(assignedTo);
        }

        factLeadRepository.save(lead);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Lead updated successfully");
        response.put("leadId", lead.getId());

        return response;
    }

    // ---------- SOFT DELETE LEAD ----------
    private Map<String, Object> softDeleteLead(SoftDeleteLeadPayload payload) {
        // Uses the same scoped lookup as updates, so deleting an already soft-deleted lead fails
        // with "Lead not found".
        FactLead lead = getLeadById(payload.getLeadId());

        // Soft delete
        lead.setIsDeleted(true);
        // Called after the flag is set and before save, so whatever stampUpdate changes is written
        // by the same save.
        entityMapper.stampUpdate(lead);
        factLeadRepository.save(lead);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Lead soft deleted successfully");
        response.put("leadId", lead.getId());

        return response;
    }

    // ---------- HELPER METHODS ----------
    private FactLead getLeadById(Long leadId) {
        // Shared by get, update and soft delete; a null ID is rejected before any query.
        if (leadId == null) {
            throw new IllegalArgumentException("Lead ID is required");
        }
        // Filtering on TenantContext's tenant and on isDeleted makes another tenant's lead, or a
        // deleted one, indistinguishable from a missing one.
        return factLeadRepository.findByIdAndTenantIdAndIsDeletedFalse(leadId, TenantContext.getCurrentTenant())
            .orElseThrow(() -> new IllegalArgumentException("Lead not found with ID: " + leadId));
    }

    private Tenant requireTenant() {
        // Resolves TenantContext's tenant ID to a Tenant row; an ID with no row fails with
        // IllegalArgumentException.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
