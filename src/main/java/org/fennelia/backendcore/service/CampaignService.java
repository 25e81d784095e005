/*
 * Routes campaign webhook events to create, read, update and soft-delete operations on
 * FactCampaign rows, each scoped to the tenant id in TenantContext. Each public handler normalises
 * the event name with WebhookHeaders.requireEvent, converts the JSON body to the matching payload
 * class with payloadMapper and dispatches on the exact name. Any other name throws
 * IllegalArgumentException. Reads and writes by id go through getCampaignById, which only finds
 * non-deleted campaigns of the current tenant, so a soft-deleted campaign is "not found" for every
 * later call. The class-level @Transactional rolls back a call's writes when it throws a runtime
 * exception.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.campaigns.payload.CreateCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.GetCampaignListPayload;
import org.fennelia.backendcore.dto.campaigns.payload.GetCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.SoftDeleteCampaignPayload;
import org.fennelia.backendcore.dto.campaigns.payload.UpdateCampaignPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.FactCampaign;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.mapper.CampaignEntityMapper;
import org.fennelia.backendcore.repository.FactCampaignRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class CampaignService {

    private final FactCampaignRepository factCampaignRepository;
    private final UserRepository userRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final CampaignEntityMapper entityMapper;

    public CampaignService(
            FactCampaignRepository factCampaignRepository,
            UserRepository userRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            CampaignEntityMapper entityMapper) {
        this.factCampaignRepository = factCampaignRepository;
        this.userRepository = userRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded as an entity before dispatch because creation attaches it to the
        // new campaign. An unknown tenant id fails here, before the body is mapped.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_CAMPAIGN" -> createCampaign(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateCampaignPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The loaded tenant is discarded. The call only makes an unknown tenant id fail before any
        // read; the reads themselves filter by the raw id from TenantContext.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_CAMPAIGN" -> getCampaign(payloadMapper.map(body, GetCampaignPayload.class));
            case "GET_CAMPAIGN_LIST" -> getCampaignList(payloadMapper.map(body, GetCampaignListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * This handler does not load the tenant; scoping comes only from getCampaignById filtering by
     * the TenantContext id.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_CAMPAIGN" -> updateCampaign(payloadMapper.map(body, UpdateCampaignPayload.class));
            case "SOFT_DELETE_CAMPAIGN" -> softDeleteCampaign(payloadMapper.map(body, SoftDeleteCampaignPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createCampaign(TenantEntityCommand<CreateCampaignPayload> command) {
        CreateCampaignPayload payload = command.payload();
        // Blank checks trim first, so a name of only spaces is rejected like a missing one; type
        // follows the same rule.
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Name is required");
        }
        if (payload.getType() == null || payload.getType().trim().isEmpty()) {
            throw new IllegalArgumentException("Type is required");
        }

        // Owner is optional: with no owner id the campaign is built with a null owner, otherwise
        // the user must exist in the same tenant and not be deleted.
        User owner = null;
        if (payload.getOwner() != null) {
            owner = userRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getOwner(), command.tenant().getId())
            .orElseThrow(() -> new IllegalArgumentException("Owner user not found with ID: " + payload.getOwner()));
        }

        FactCampaign campaign = entityMapper.toCampaign(payload, command.tenant(), owner);
        // The saved instance is kept because its id, assigned on save, is returned as campaignId.
        campaign = factCampaignRepository.save(campaign);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Campaign created successfully");
        response.put("campaignId", campaign.getId());

        return response;
    }

    private FactCampaign getCampaign(GetCampaignPayload payload) {
        return getCampaignById(payload.getCampaignId());
    }

    private Page<FactCampaign> getCampaignList(GetCampaignListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Page and size must both be present, since intValue is called on them. PageRequest.of is
        // zero-based and rejects a negative page or a size below one, so page 0 with size 20
        // returns the first 20 rows.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());

        // A null, empty or all-space status means no filter; for example "  " lists every
        // non-deleted campaign of the tenant. A non-blank status is passed to the query untrimmed.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return factCampaignRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        } else {
            return factCampaignRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
        }
    }

    private Map<String, Object> updateCampaign(UpdateCampaignPayload payload) {
        FactCampaign campaign = getCampaignById(payload.getCampaignId());
        // The mapper copies payload fields onto the loaded entity before the owner is handled, so
        // an owner set below replaces whatever the mapper left.
        entityMapper.updateCampaign(payload, campaign);

        // A null owner id leaves the owner as mapped. A non-null id must name a non-deleted user
        // of the current tenant, or the whole update rolls back.
        if (payload.getOwner() != null) {
            User owner = userRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getOwner(), TenantContext.getCurrentTenant())
                    .orElseThrow(() -> new IllegalArgumentException("Owner user not found with ID: " + payload.getOwner()));
            campaign.setOwner(owner);
        }

        factCampaignRepository.save(campaign);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Campaign updated successfully");
        response.put("campaignId", campaign.getId());

        return response;
    }

    private Map<String, Object> softDeleteCampaign(SoftDeleteCampaignPayload payload) {
        FactCampaign campaign = getCampaignById(payload.getCampaignId());
        // Only the flag changes and the row stays. Because every lookup requires isDeleted false,
        // soft-deleting the same id twice throws "Campaign not found".
        campaign.setIsDeleted(true);
        entityMapper.stampUpdate(campaign);
        factCampaignRepository.save(campaign);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Campaign soft deleted successfully");
        response.put("campaignId", campaign.getId());

        return response;
    }

    /**
     * A null id is rejected up front. An id from another tenant or of a deleted campaign gives the
     * same not-found error as an unknown id.
     */
    private FactCampaign getCampaignById(Long campaignId) {
        if (campaignId == null) {
            throw new IllegalArgumentException("Campaign ID is required");
        }
        return factCampaignRepository.findByIdAndTenantIdAndIsDeletedFalse(campaignId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Campaign not found with ID: " + campaignId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
