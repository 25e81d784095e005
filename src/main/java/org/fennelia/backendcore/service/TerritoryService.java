/*
 * Creates, reads, updates and soft-deletes territories that belong to the tenant in the current
 * request context. Webhook handlers check the event name, map the JSON body into a typed payload
 * and send it to one private operation. TenantContext decides which tenant is in scope: creation
 * stamps the loaded tenant onto the new territory, and every read or change looks territories up
 * by ID together with that tenant, skipping deleted ones. One territory ID under another tenant
 * therefore behaves as if it did not exist.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.agents.payload.CreateTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.GetTerritoryListPayload;
import org.fennelia.backendcore.dto.agents.payload.GetTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.SoftDeleteTerritoryPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateTerritoryPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimTerritory;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.AgentEntityMapper;
import org.fennelia.backendcore.repository.DimTerritoryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class TerritoryService {

    private final DimTerritoryRepository territoryRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final AgentEntityMapper entityMapper;

    public TerritoryService(
            DimTerritoryRepository territoryRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            AgentEntityMapper entityMapper
    ) {
        this.territoryRepository = territoryRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded once and bundled with the payload so the mapper can attach
        // ownership to the new territory.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_TERRITORY" -> createTerritory(TenantEntityCommand.of(payloadMapper.map(body, CreateTerritoryPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded; the call only makes a missing context tenant fail before any
        // read.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_TERRITORY" -> getTerritory(payloadMapper.map(body, GetTerritoryPayload.class));
            case "GET_TERRITORY_LIST" -> getTerritoryList(payloadMapper.map(body, GetTerritoryListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        // No tenant entity is loaded here; getTerritoryById still limits updates and deletes to
        // the context tenant.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_TERRITORY" -> updateTerritory(payloadMapper.map(body, UpdateTerritoryPayload.class));
            case "SOFT_DELETE_TERRITORY" -> softDeleteTerritory(payloadMapper.map(body, SoftDeleteTerritoryPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createTerritory(TenantEntityCommand<CreateTerritoryPayload> command) {
        CreateTerritoryPayload payload = command.payload();
        // Whitespace-only values count as missing, so a name of "  " is rejected the same as null.
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Territory name is required");
        }
        if (payload.getRegion() == null || payload.getRegion().trim().isEmpty()) {
            throw new IllegalArgumentException("Region is required");
        }

        DimTerritory territory = entityMapper.toTerritory(payload, command.tenant());
        // The saved instance is kept because save may return a different object, and its generated
        // ID goes into the response.
        territory = territoryRepository.save(territory);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Territory created successfully");
        response.put("territoryId", territory.getId());
        return response;
    }

    private DimTerritory getTerritory(GetTerritoryPayload payload) {
        return getTerritoryById(payload.getTerritoryId());
    }

    private Page<DimTerritory> getTerritoryList(GetTerritoryListPayload payload) {
        // The tenant comes from the request context, not the payload, so a caller can list only
        // its own tenant's territories.
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        return territoryRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateTerritory(UpdateTerritoryPayload payload) {
        DimTerritory territory = getTerritoryById(payload.getTerritoryId());
        entityMapper.updateTerritory(payload, territory);
        territoryRepository.save(territory);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Territory updated successfully");
        response.put("territoryId", territory.getId());
        return response;
    }

    private Map<String, Object> softDeleteTerritory(SoftDeleteTerritoryPayload payload) {
        DimTerritory territory = getTerritoryById(payload.getTerritoryId());
        // After this, getTerritoryById and the list query skip the territory, so a repeated delete
        // or update fails with "not found".
        territory.setIsDeleted(true);
        entityMapper.stampUpdate(territory);
        territoryRepository.save(territory);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Territory soft deleted successfully");
        response.put("territoryId", territory.getId());
        return response;
    }

    private DimTerritory getTerritoryById(Integer territoryId) {
        if (territoryId == null) {
            throw new IllegalArgumentException("Territory ID is required");
        }
        // ID, context tenant and the not-deleted flag are matched together, so an ID from another
        // tenant reports "not found" instead of being exposed.
        return territoryRepository.findByIdAndTenantIdAndIsDeletedFalse(territoryId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Territory not found with ID: " + territoryId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Uses the plain findById, so no deleted-flag filter applies to this lookup.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

}
