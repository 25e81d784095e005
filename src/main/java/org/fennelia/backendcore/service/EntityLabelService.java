package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.label.LabelDto;
import org.fennelia.backendcore.dto.label.payload.SetEntityLabelsPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimLabel;
import org.fennelia.backendcore.entity.FactEntityLabel;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.LabelableEntityType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.FactEntityLabelRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Manages the labels attached to business entities.
 *
 * <p>Labels are attached to entities through {@link FactEntityLabel} rows.
 * Business context is sourced from {@link TenantContext} and the entity
 * type is validated through {@link org.fennelia.backendcore.model.enums.LabelableEntityType}.
 *
 * <p>Write operations are exposed through the PUT webhook endpoint via
 * {@link #handlePutEvent}.
 */
@Service
@Transactional
public class EntityLabelService {

    private final FactEntityLabelRepository entityLabelRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final LabelService labelService;
    private final WebhookPayloadMapper payloadMapper;

    public EntityLabelService(FactEntityLabelRepository entityLabelRepository,
                              TenantRepository tenantRepository,
                              BusinessRepository businessRepository,
                              LabelService labelService,
                              WebhookPayloadMapper payloadMapper) {
        this.entityLabelRepository = entityLabelRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.labelService = labelService;
        this.payloadMapper = payloadMapper;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // PUT — webhook dispatch
    // ─────────────────────────────────────────────────────────────────────────

    /** Dispatches the SET_ENTITY_LABELS event from the PUT webhook. */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        switch (normalizedEvent) {
            case "SET_ENTITY_LABELS":
                return setEntityLabels(payloadMapper.map(body, SetEntityLabelsPayload.class));
            default:
                throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Command operations
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * SET_ENTITY_LABELS — replaces the full set of labels attached to a
     * business entity.
     *
     * <p>Implementation detail: the service uses a "delete all for the
     * entity, then insert the requested set" strategy, so the caller
     * submits the full desired list rather than a diff.
     */
    private Map<String, Object> setEntityLabels(SetEntityLabelsPayload payload) {
        String entityType = requireEntityType(payload.getEntityType());
        if (payload.getEntityId() == null) {
            throw new IllegalArgumentException("entityId is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();

        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Tenant not found with ID: " + tenantId));
        // The business is optional: with no current business, or one that is not found or is
        // deleted in this tenant, rows are saved with a null business rather than failing.
        Integer effectiveBusinessId = TenantContext.getCurrentBusiness();
        Business business = effectiveBusinessId != null
                ? businessRepository.findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, tenantId)
                        .orElse(null)
                : null;

        // Drop every existing link so the resulting rows exactly match the payload.
        entityLabelRepository.deleteByTenantIdAndEntityTypeAndEntityId(
                tenantId, entityType, payload.getEntityId());

        // A null label list clears all labels for the entity, since the delete above has already
        // run.
        List<Long> labelIds = payload.getLabelIds() != null ? payload.getLabelIds() : List.of();
        List<FactEntityLabel> rows = new ArrayList<>();
        // Each id is resolved through LabelService, so an unknown label throws and the transaction
        // rolls back, undoing the earlier delete as well; duplicate ids in the payload produce
        // duplicate rows.
        for (Long labelId : labelIds) {
            DimLabel label = labelService.getLabelById(labelId);
            FactEntityLabel row = new FactEntityLabel();
            row.setTenant(tenant);
            row.setBusiness(business);
            row.setEntityType(entityType);
            row.setEntityId(payload.getEntityId());
            row.setLabel(label);
            row.setCreatedAt(Instant.now());
            row.setCreatedBy(TenantContext.getCurrentUser());
            rows.add(row);
        }
        entityLabelRepository.saveAll(rows);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Labels updated successfully");
        response.put("entityType", entityType);
        response.put("entityId", payload.getEntityId());
        response.put("labelCount", rows.size());
        return response;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Query operations
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Returns the labels currently attached to a specific business entity
     * instance.
     */
    public List<LabelDto> getEntityLabels(String entityType, Long entityId) {
        // entityId is not checked for null here, unlike in setEntityLabels.
        String normalizedType = requireEntityType(entityType);
        Integer tenantId = TenantContext.getCurrentTenant();
        return entityLabelRepository
                .findByTenantIdAndEntityTypeAndEntityId(tenantId, normalizedType, entityId)
                .stream()
                .map(row -> toDto(row.getLabel()))
                .toList();
    }

    /**
     * Returns a map of entity id -&gt; labels for all entities of the given
     * type in the current tenant.
     */
    public Map<Long, List<LabelDto>> getEntityLabelMap(String entityType) {
        String normalizedType = requireEntityType(entityType);
        Integer tenantId = TenantContext.getCurrentTenant();

        // LinkedHashMap keeps entities in the order the repository returns their rows.
        Map<Long, List<LabelDto>> map = new LinkedHashMap<>();
        for (FactEntityLabel row : entityLabelRepository.findByTenantIdAndEntityType(tenantId, normalizedType)) {
            map.computeIfAbsent(row.getEntityId(), k -> new ArrayList<>())
               .add(toDto(row.getLabel()));
        }
        return map;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Resolves an entity type string to its canonical enum name via
     * {@link LabelableEntityType#fromName(String)}.
     */
    private static String requireEntityType(String entityType) {
        // The canonical enum name is returned so stored and queried entity types match regardless
        // of how the caller spelled the type.
        return LabelableEntityType.fromName(entityType)
                .orElseThrow(() -> new IllegalArgumentException(
                        "Unknown entityType: '" + entityType + "'"))
                .name();
    }

    private LabelDto toDto(DimLabel l) {
        // Labels with no business map to null business id and name in the DTO.
        Business business = l.getBusiness();
        return new LabelDto(
                l.getId(),
                l.getName(),
                l.getColor(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                l.getCreatedAt(),
                l.getUpdatedAt());
    }
}
