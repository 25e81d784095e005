/*
 * Handles redirect events for web sites. It creates, fetches, lists, updates and soft-deletes
 * redirects, with site and redirect lookups limited to the tenant in TenantContext. Each public
 * handler normalizes the event name, maps the JSON body into a typed payload and dispatches on the
 * exact event string, rejecting any other name. Create and update share one rule: a site may not
 * hold two active, non-deleted redirects with the same fromPath, and a clash raises
 * ConflictException. A new redirect takes its business from its site, and building, patching and
 * stamping entities are left to WebEntityMapper.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.ConflictException;
import org.fennelia.backendcore.dto.web.WebRedirectDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebRedirectListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebRedirectPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebRedirectPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebRedirect;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.DimWebRedirectRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Each public method runs in one transaction, so the duplicate check and the save that follows it
 * commit together.
 */
@Service
@Transactional
public class WebRedirectService {

    /**
     * Lookups by redirect id pass the current tenant id. The duplicate-path lookup is keyed by a
     * site id that has already been checked against the tenant.
     */
    private final DimWebRedirectRepository redirectRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebRedirectService(DimWebRedirectRepository redirectRepository,
    		DimWebSiteRepository siteRepository,
    		TenantRepository tenantRepository,
    		WebhookPayloadMapper payloadMapper,
    		WebEntityMapper entityMapper) {
        this.redirectRepository = redirectRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    // ── POST ────────────────────────────────────────────────────────────────

    public Object handleEvent(String event, JsonNode dataNode) {
        // Only the normalized event name is matched below.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The Tenant row is loaded because the new redirect is stored with it; a tenant id with no
        // row stops the request here.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_WEB_REDIRECT" -> createRedirect(
                    payloadMapper.map(dataNode, CreateWebRedirectPayload.class), tenant);
            // Any other name is rejected, including GET or PUT events sent to this POST handler.
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── GET ─────────────────────────────────────────────────────────────────

    public Object handleGetEvent(String event, JsonNode dataNode) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // This only confirms that the tenant row exists; the reads below filter by the tenant id
        // directly.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WEB_REDIRECT" -> getRedirect(
                    payloadMapper.map(dataNode, GetWebRedirectPayload.class));
            case "GET_WEB_REDIRECT_LIST" -> getRedirectList(
                    payloadMapper.map(dataNode, GetWebRedirectListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── PUT ─────────────────────────────────────────────────────────────────

    public Object handlePutEvent(String event, JsonNode dataNode) {
        // Update and soft delete act on a redirect that has already been fetched by id and current
        // tenant.
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_WEB_REDIRECT" -> updateRedirect(
                    payloadMapper.map(dataNode, UpdateWebRedirectPayload.class));
            case "SOFT_DELETE_WEB_REDIRECT" -> softDeleteRedirect(
                    payloadMapper.map(dataNode, SoftDeleteWebRedirectPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── CREATE ──────────────────────────────────────────────────────────────

    private Map<String, Object> createRedirect(CreateWebRedirectPayload payload, Tenant tenant) {
        // The site must exist, be non-deleted and belong to the current tenant.
        DimWebSite site = getSiteById(payload.getSiteId());
        // The business comes from the site rather than from the payload, so a redirect always
        // carries its site's business.
        Business business = site.getBusiness();

        // Check for an active duplicate fromPath on the same site
        if (redirectRepository.findBySiteIdAndFromPathAndIsActiveTrueAndIsDeletedFalse(
                site.getId(), payload.getFromPath()).isPresent()) {
            // Only active, non-deleted redirects block creation, and the check runs even when the
            // new redirect is itself inactive.
            throw new ConflictException("An active redirect from '" + payload.getFromPath() + "' already exists");
        }

        DimWebRedirect redirect = entityMapper.toRedirect(payload, tenant, business, site);
        // The saved instance is kept for its id in the response.
        redirect = redirectRepository.save(redirect);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Redirect created successfully");
        response.put("redirectId", redirect.getId());
        return response;
    }

    // ── GET by ID ───────────────────────────────────────────────────────────

    private WebRedirectDto getRedirect(GetWebRedirectPayload payload) {
        // Soft-deleted redirects and redirects of other tenants both surface as "not found".
        DimWebRedirect redirect = getRedirectById(payload.getRedirectId());
        return toDto(redirect);
    }

    // ── LIST (paginated) ────────────────────────────────────────────────────

    private Page<WebRedirectDto> getRedirectList(GetWebRedirectListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The list always sorts newest first, with no search or sort choice; for example, page 1
        // with size 10 returns rows 11 to 20 of that order.
        Pageable pageable = PageRequest.of(
                payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.DESC, "createdAt"));
        // The site id is passed as given and may be null.
        Page<DimWebRedirect> page = redirectRepository.findForList(tenantId, payload.getSiteId(), pageable);
        return page.map(this::toDto);
    }

    // ── UPDATE ──────────────────────────────────────────────────────────────

    private Map<String, Object> updateRedirect(UpdateWebRedirectPayload payload) {
        DimWebRedirect redirect = getRedirectById(payload.getRedirectId());

        // An active redirect may not share its fromPath with another active redirect on the site.
        // The check runs before the update touches the row, so the query does not see it.
        String fromPath = payload.getFromPath() != null ? payload.getFromPath() : redirect.getFromPath();
        // The check uses the payload's values over the stored ones. For example, a payload that
        // only sets isActive true on an inactive redirect at /old checks /old against the other
        // active redirects, while a payload setting isActive false skips the check.
        Boolean isActive = payload.getIsActive() != null ? payload.getIsActive() : redirect.getIsActive();
        // The filter drops this redirect's own row, so keeping an active redirect on its current
        // fromPath does not count as a duplicate.
        if (Boolean.TRUE.equals(isActive)
                && redirectRepository.findBySiteIdAndFromPathAndIsActiveTrueAndIsDeletedFalse(
                        redirect.getSite().getId(), fromPath)
                        .filter(other -> !other.getId().equals(redirect.getId()))
                        .isPresent()) {
            throw new ConflictException("An active redirect from '" + fromPath + "' already exists");
        }
        // The payload is applied to the managed entity only after the conflict check has passed.
        entityMapper.updateRedirect(payload, redirect);
        redirectRepository.save(redirect);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Redirect updated successfully");
        response.put("redirectId", redirect.getId());
        return response;
    }

    // ── SOFT DELETE ─────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteRedirect(SoftDeleteWebRedirectPayload payload) {
        // Soft delete sets the flag and the update stamp. The redirect then no longer counts in
        // the duplicate check, so its fromPath can be reused, and lookups by id treat it as not
        // found.
        DimWebRedirect redirect = getRedirectById(payload.getRedirectId());
        redirect.setIsDeleted(true);
        entityMapper.stampUpdate(redirect);
        redirectRepository.save(redirect);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Redirect soft deleted successfully");
        response.put("redirectId", redirect.getId());
        return response;
    }

    // ── Private Helpers ─────────────────────────────────────────────────────

    private WebRedirectDto toDto(DimWebRedirect r) {
        // The argument order must match the WebRedirectDto constructor; hitCount is passed as
        // stored.
        return new WebRedirectDto(
                r.getId(), r.getSite().getId(),
                r.getFromPath(), r.getToPath(),
                r.getStatusCode(), r.getIsActive(), r.getHitCount(),
                r.getCreatedAt(), r.getUpdatedAt());
    }

    /**
     * A null id is rejected before querying; a site of another tenant or a soft-deleted site is
     * reported as not found.
     */
    private DimWebSite getSiteById(Long siteId) {
        if (siteId == null) throw new IllegalArgumentException("Site ID is required");
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * A null id is rejected up front, and a redirect of another tenant or a soft-deleted one is
     * reported as not found.
     */
    private DimWebRedirect getRedirectById(Long redirectId) {
        if (redirectId == null) throw new IllegalArgumentException("Redirect ID is required");
        return redirectRepository.findByIdAndTenantIdAndIsDeletedFalse(
                redirectId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Redirect not found with ID: " + redirectId));
    }

    /**
     * Loads the Tenant row for the id in TenantContext and throws IllegalArgumentException when no
     * row matches.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
