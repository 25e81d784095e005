/*
 * Serves the Communication module's reply settings, a persona and instructions, for the current
 * tenant and optionally one business. Webhook entry points check the event name, map the JSON body
 * into a payload class and dispatch to the reader or the upsert. Any other event name raises
 * IllegalArgumentException. Both paths take the tenant from TenantContext rather than from the
 * payload, and every lookup skips soft-deleted rows. Reads try the business row, then the
 * tenant-default row whose business is null, then an empty shell; writes look up the same scope
 * and create the row when it is absent.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.CommunicationSettingsDto;
import org.fennelia.backendcore.dto.communication.payload.GetCommunicationSettingsPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateCommunicationSettingsPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimCommunicationSettings;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimCommunicationSettingsRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Tenant-, business-scoped reply settings (persona and instructions) for the
 * Communication module.
 *
 * <p>Lookup is two-tier: business-scoped row wins, with a tenant-default row as
 * fallback. When no row exists at all, the GET response is an empty shell that
 * echoes the caller's requested businessId.
 */
@Service
@Transactional
public class CommunicationSettingsService {

    /**
     * Holds both the business-scoped rows and the tenant-default rows; each query here filters by
     * tenant and excludes soft-deleted rows.
     */
    private final DimCommunicationSettingsRepository settingsRepository;
    /**
     * Used only when a new business-scoped row must be created, to load that business and check
     * that it belongs to the tenant.
     */
    private final BusinessRepository businessRepository;
    /**
     * Loads the Tenant entity that a newly created row is attached to.
     */
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;

    public CommunicationSettingsService(DimCommunicationSettingsRepository settingsRepository,
                                        BusinessRepository businessRepository,
                                        TenantRepository tenantRepository,
                                        WebhookPayloadMapper payloadMapper) {
        this.settingsRepository = settingsRepository;
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * GET_COMMUNICATION_SETTINGS is the only accepted event; the return is typed Object, but the
     * only value produced is a CommunicationSettingsDto.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "GET_COMMUNICATION_SETTINGS" -> getSettings(payloadMapper.map(body, GetCommunicationSettingsPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Mirrors handleGetEvent for writes: only UPDATE_COMMUNICATION_SETTINGS is accepted, and the
     * body becomes an UpdateCommunicationSettingsPayload.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_COMMUNICATION_SETTINGS" -> updateSettings(payloadMapper.map(body, UpdateCommunicationSettingsPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /** Resolve and return the settings for a (tenant, business?) pair.
        Falls back to the tenant-default row when no business-scoped row
        exists. Returns an empty DTO shell when no row has ever been saved. */
    @Transactional(readOnly = true)
    public CommunicationSettingsDto getSettings(GetCommunicationSettingsPayload payload) {
        // The tenant comes from the context, never from the payload, so a businessId is only ever
        // matched within that tenant.
        Integer tenantId = TenantContext.getCurrentTenant();
        // Try business-scoped row first
        if (payload.getBusinessId() != null) {
            // With a null businessId this lookup is skipped and only the tenant default is
            // considered.
            Optional<DimCommunicationSettings> businessRow = settingsRepository
                    .findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, payload.getBusinessId());
            // A business row wins even when a default row also exists. When the code falls back,
            // say for businessId 7 with no row of its own, the DTO built from the default row
            // carries businessId null, while the empty shell echoes 7.
            if (businessRow.isPresent()) {
                return toDto(businessRow.get());
            }
        }
        // Fall back to tenant default
        return settingsRepository.findByTenantIdAndBusinessIdIsNullAndIsDeletedFalse(tenantId)
                .map(this::toDto)
                .orElseGet(() -> emptyDto(payload.getBusinessId()));
    }

    /** Upsert the (replyPersona, replyInstructions) pair for the given scope. */
    private CommunicationSettingsDto updateSettings(UpdateCommunicationSettingsPayload payload) {
        // The tenant is loaded up front because a fresh row needs the Tenant entity; a missing
        // tenant fails here even when an existing row would have been found.
        Integer tenantId = TenantContext.getCurrentTenant();
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        // The scope is chosen as in getSettings, so a null businessId always writes the
        // tenant-default row and an id writes only that business's row.
        DimCommunicationSettings row = (payload.getBusinessId() != null
                ? settingsRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, payload.getBusinessId())
                : settingsRepository.findByTenantIdAndBusinessIdIsNullAndIsDeletedFalse(tenantId))
                .orElseGet(() -> {
                    // The business is checked against the tenant and the deleted flag only on this
                    // creation path; an existing business-scoped row is reused without reloading
                    // its business.
                    DimCommunicationSettings fresh = new DimCommunicationSettings();
                    fresh.setTenant(tenant);
                    if (payload.getBusinessId() != null) {
                        Business business = businessRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
                                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + payload.getBusinessId()));
                        fresh.setBusiness(business);
                    }
                    // The creation audit fields are set only here, so later updates keep the
                    // original createdAt and createdBy.
                    fresh.setIsDeleted(false);
                    fresh.setCreatedAt(Instant.now());
                    fresh.setCreatedBy(TenantContext.getCurrentUser());
                    return fresh;
                });

        // Both fields take the payload values as given, with no comparison against the stored
        // ones, so each update replaces the whole pair.
        row.setReplyPersona(payload.getReplyPersona());
        row.setReplyInstructions(payload.getReplyInstructions());
        // The update stamps are written on every call, including the first, so a new row gets both
        // created and updated stamps.
        row.setUpdatedAt(Instant.now());
        row.setUpdatedBy(TenantContext.getCurrentUser());
        settingsRepository.save(row);

        // The DTO is built from the in-memory row, so updatedAt is the value set just above.
        return toDto(row);
    }

    // ─── Mapping ───────────────────────────────────────────────────────────────

    private CommunicationSettingsDto toDto(DimCommunicationSettings row) {
        CommunicationSettingsDto dto = new CommunicationSettingsDto();
        // A tenant-default row has no business, so its DTO carries a null businessId.
        dto.setBusinessId(row.getBusiness() != null ? row.getBusiness().getId() : null);
        dto.setReplyPersona(row.getReplyPersona());
        dto.setReplyInstructions(row.getReplyInstructions());
        dto.setUpdatedAt(row.getUpdatedAt());
        return dto;
    }

    /**
     * Only businessId is set; persona, instructions and updatedAt keep the DTO's defaults, which
     * shows that nothing has been saved for this scope.
     */
    private CommunicationSettingsDto emptyDto(Integer businessId) {
        CommunicationSettingsDto dto = new CommunicationSettingsDto();
        dto.setBusinessId(businessId);
        return dto;
    }
}
