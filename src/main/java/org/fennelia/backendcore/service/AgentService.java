/*
 * Handles sales-agent webhook events: each public handler normalizes the event name through
 * WebhookHeaders.requireEvent, maps the JSON body to a payload class with WebhookPayloadMapper and
 * dispatches to one private command or query. Lookups by id and the list query are scoped to the
 * tenant id held in TenantContext and hide soft-deleted rows, while creation binds the Tenant
 * entity loaded by requireTenant. Because the class is @Transactional, the lookup and save of one
 * handler call share a transaction. Results are the entity, a page of entities, or a small map
 * with a message and the agent id.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.agents.payload.CreateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.GetAgentListPayload;
import org.fennelia.backendcore.dto.agents.payload.GetAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.SoftDeleteAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateAgentPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimSalesAgent;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.AgentEntityMapper;
import org.fennelia.backendcore.repository.DimSalesAgentRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class AgentService {

    private final DimSalesAgentRepository agentRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final AgentEntityMapper entityMapper;

    public AgentService(
            DimSalesAgentRepository agentRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            AgentEntityMapper entityMapper) {
        this.agentRepository = agentRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded before the body is mapped, so a missing tenant fails first; it
        // travels with the payload in TenantEntityCommand so the mapper can attach it to the new
        // agent.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_AGENT" -> createAgent(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateAgentPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded; the call only makes queries fail with "Tenant not found" when
        // the context tenant has no row.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_AGENT" -> getAgent(payloadMapper.map(body, GetAgentPayload.class));
            case "GET_AGENT_LIST" -> getAgentList(payloadMapper.map(body, GetAgentListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        // No tenant row is loaded here, but getAgentById still limits every update or delete to
        // the context tenant id.
        return switch (normalizedEvent) {
            case "UPDATE_AGENT" -> updateAgent(payloadMapper.map(body, UpdateAgentPayload.class));
            case "SOFT_DELETE_AGENT" -> softDeleteAgent(payloadMapper.map(body, SoftDeleteAgentPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createAgent(TenantEntityCommand<CreateAgentPayload> command) {
        CreateAgentPayload payload = command.payload();
        // trim().isEmpty() treats whitespace-only input such as "  " as missing; checks run in
        // order, so only the first missing field is reported.
        if (payload.getAgentCode() == null || payload.getAgentCode().trim().isEmpty()) {
            throw new IllegalArgumentException("Agent code is required");
        }
        if (payload.getFirstName() == null || payload.getFirstName().trim().isEmpty()) {
            throw new IllegalArgumentException("First name is required");
        }
        if (payload.getLastName() == null || payload.getLastName().trim().isEmpty()) {
            throw new IllegalArgumentException("Last name is required");
        }
        if (payload.getEmail() == null || payload.getEmail().trim().isEmpty()) {
            throw new IllegalArgumentException("Email is required");
        }
        if (payload.getTier() == null || payload.getTier().trim().isEmpty()) {
            throw new IllegalArgumentException("Tier is required");
        }
        if (payload.getType() == null || payload.getType().trim().isEmpty()) {
            throw new IllegalArgumentException("Type is required");
        }

        DimSalesAgent agent = entityMapper.toAgent(payload, command.tenant());
        // Keep the instance returned by save, since its id is the one reported in the response.
        agent = agentRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Agent created successfully");
        response.put("agentId", agent.getId());
        return response;
    }

    private DimSalesAgent getAgent(GetAgentPayload payload) {
        return getAgentById(payload.getAgentId());
    }

    private Page<DimSalesAgent> getAgentList(GetAgentListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Pages are zero-based: page 2 with size 10 returns rows 20 to 29 of the tenant's
        // non-deleted agents; PageRequest.of rejects a negative page or a size below 1, and a null
        // page or size fails on unboxing.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        return agentRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateAgent(UpdateAgentPayload payload) {
        DimSalesAgent agent = getAgentById(payload.getAgentId());
        // The mapper writes payload fields onto the loaded entity, which is then saved within the
        // same transaction.
        entityMapper.updateAgent(payload, agent);
        agentRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Agent updated successfully");
        response.put("agentId", agent.getId());
        return response;
    }

    private Map<String, Object> softDeleteAgent(SoftDeleteAgentPayload payload) {
        DimSalesAgent agent = getAgentById(payload.getAgentId());
        // The row stays in the table; because getAgentById filters deleted rows, deleting the same
        // id twice ends in "Agent not found with ID".
        agent.setIsDeleted(true);
        entityMapper.stampUpdate(agent);
        agentRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Agent soft deleted successfully");
        response.put("agentId", agent.getId());
        return response;
    }

    private DimSalesAgent getAgentById(Integer agentId) {
        if (agentId == null) {
            throw new IllegalArgumentException("Agent ID is required");
        }
        // Both id and tenant must match, so an id that belongs to another tenant is reported as
        // not found rather than forbidden.
        return agentRepository.findByIdAndTenantIdAndIsDeletedFalse(agentId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Agent not found with ID: " + agentId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
