/*
 * Creates, reads, updates, soft-deletes and re-keys the current tenant's web sites, driven by
 * event names. Each of the three handle methods normalizes the event with
 * WebhookHeaders.requireEvent, maps the JSON body to the matching payload class and dispatches to
 * one private operation; an unknown event throws IllegalArgumentException. Every lookup of an
 * existing site goes through getSiteById, which filters by the tenant in TenantContext and skips
 * soft-deleted rows, so a site of another tenant or a deleted one reads as not found. Write
 * operations return a small map with a message and the site id.
 */
package org.fennelia.backendcore.service;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.web.WebSiteDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.GetWebSiteListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.RotateWebSiteKeyPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebSitePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebSiteThemePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Web sites (one per public domain). Each site carries a public site key, the value of the
 * X-Site-Key header that PublicSiteKeyFilter resolves on the public routes; rotating it makes the
 * old key fail at once.
 */
@Service
@Transactional
public class WebSiteService {

    /**
     * Whitelist for resolveSort; any other sortBy falls back to newest first by createdAt.
     */
    private static final Set<String> SORTABLE_FIELDS = Set.of("name", "slug", "primaryDomain", "createdAt");

    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;
    /**
     * One generator reused for every public site key.
     */
    private final SecureRandom random = new SecureRandom();

    public WebSiteService(DimWebSiteRepository siteRepository,
                          TenantRepository tenantRepository,
                          BusinessRepository businessRepository,
                          WebhookPayloadMapper payloadMapper,
                          WebEntityMapper entityMapper) {
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The tenant is loaded before the body is mapped, so a missing tenant fails first and
     * createSite can attach it. ROTATE_WEB_SITE_KEY is accepted here too, with the same effect as
     * through handlePutEvent.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WEB_SITE" -> createSite(payloadMapper.map(body, CreateWebSitePayload.class), tenant);
            case "ROTATE_WEB_SITE_KEY" -> rotateKey(payloadMapper.map(body, RotateWebSiteKeyPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is unused; the call only makes the request fail when the current tenant id
        // has no Tenant row.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WEB_SITE" -> getSite(payloadMapper.map(body, GetWebSitePayload.class));
            case "GET_WEB_SITE_LIST" -> getSiteList(payloadMapper.map(body, GetWebSiteListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Unlike the other two handlers this one loads no Tenant; its tenant scope comes from
     * getSiteById alone.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_SITE" -> updateSite(payloadMapper.map(body, UpdateWebSitePayload.class));
            case "SOFT_DELETE_WEB_SITE" -> softDeleteSite(payloadMapper.map(body, SoftDeleteWebSitePayload.class));
            case "ROTATE_WEB_SITE_KEY" -> rotateKey(payloadMapper.map(body, RotateWebSiteKeyPayload.class));
            case "UPDATE_WEB_SITE_THEME" -> updateTheme(payloadMapper.map(body, UpdateWebSiteThemePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── CREATE ─────────────────────────────────────────────────────────────────

    private Map<String, Object> createSite(CreateWebSitePayload payload, Tenant tenant) {
        // Resolved before mapping because the mapper takes the business as an argument; a business
        // id of another tenant throws before anything is saved, and a null result leaves the site
        // without a business.
        Business business = resolveBusiness(payload.getBusinessId());
        DimWebSite site = entityMapper.toSite(payload, tenant, business);
        // Set after mapping and before save, so the saved row and the response carry the same new
        // key.
        site.setPublicSiteKey(generateSiteKey());
        site = siteRepository.save(site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Site created successfully");
        response.put("siteId", site.getId());
        response.put("publicSiteKey", site.getPublicSiteKey());
        return response;
    }

    // ── READ ───────────────────────────────────────────────────────────────────

    private WebSiteDto getSite(GetWebSitePayload payload) {
        return toDto(getSiteById(payload.getSiteId()));
    }

    private Page<WebSiteDto> getSiteList(GetWebSiteListPayload payload) {
        // The list is scoped by the tenant id from TenantContext directly, without loading the
        // Tenant.
        Integer tenantId = TenantContext.getCurrentTenant();
        // PageRequest.of rejects a negative page or a size below one with
        // IllegalArgumentException; e.g. sortBy slug with sortDir ASC sorts by slug ascending.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));
        // A search of only spaces is passed on as null, the same as a missing one; each entity of
        // the page becomes a WebSiteDto.
        return siteRepository.findForList(tenantId, payload.getBusinessId(), blankToNull(payload.getSearch()), pageable)
                .map(this::toDto);
    }

    // ── UPDATE ─────────────────────────────────────────────────────────────────

    private Map<String, Object> updateSite(UpdateWebSitePayload payload) {
        // Looked up first, so a missing or foreign site fails before any business lookup.
        DimWebSite site = getSiteById(payload.getSiteId());
        // A null businessId keeps the site's business.
        Business business = payload.getBusinessId() != null ? resolveBusiness(payload.getBusinessId()) : null;
        // The mapper changes the loaded entity in place; the explicit save then writes it.
        entityMapper.updateSite(payload, business, site);
        siteRepository.save(site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Site updated successfully");
        response.put("siteId", site.getId());
        return response;
    }

    private Map<String, Object> updateTheme(UpdateWebSiteThemePayload payload) {
        DimWebSite site = getSiteById(payload.getSiteId());
        // The theme value is stored as passed, without being parsed here.
        site.setThemeJson(payload.getThemeJson());
        entityMapper.stampUpdate(site);
        siteRepository.save(site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Site theme updated successfully");
        response.put("siteId", site.getId());
        return response;
    }

    private Map<String, Object> rotateKey(RotateWebSiteKeyPayload payload) {
        DimWebSite site = getSiteById(payload.getSiteId());
        // Overwriting the single stored key is what makes the previous key stop matching; only the
        // new key is returned.
        site.setPublicSiteKey(generateSiteKey());
        entityMapper.stampUpdate(site);
        siteRepository.save(site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Site key rotated successfully");
        response.put("siteId", site.getId());
        response.put("publicSiteKey", site.getPublicSiteKey());
        return response;
    }

    // ── SOFT DELETE ────────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteSite(SoftDeleteWebSitePayload payload) {
        DimWebSite site = getSiteById(payload.getSiteId());
        // The row stays, but getSiteById now skips it, so later GET_WEB_SITE, update, theme,
        // rotate or delete calls for this id fail with Site not found.
        site.setIsDeleted(true);
        entityMapper.stampUpdate(site);
        siteRepository.save(site);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Site soft deleted successfully");
        response.put("siteId", site.getId());
        return response;
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    private WebSiteDto toDto(DimWebSite s) {
        // A site without a business yields null businessId and businessName rather than an
        // exception.
        Business business = s.getBusiness();
        // Arguments are positional and must follow the WebSiteDto component order exactly; many
        // neighbours are Strings, so a swap still compiles.
        return new WebSiteDto(
                s.getId(), s.getName(), s.getSlug(), s.getPrimaryDomain(), s.getAdditionalDomainsJson(),
                s.getPublicSiteKey(), s.getDefaultLocale(), s.getIsPublished(),
                s.getSeoTitleTemplate(), s.getDefaultMetaDescription(), s.getDefaultOgImage(),
                s.getDefaultRobots(), s.getFaviconUrl(), s.getGoogleAnalyticsId(),
                s.getGoogleTagManagerId(), s.getGoogleSiteVerification(),
                s.getCompanyName(), s.getTagline(), s.getContactPhone(), s.getContactEmail(),
                s.getAddress(), s.getRegionsServedJson(), s.getSocialLinksJson(), s.getNotifyEmails(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                s.getCreatedAt(), s.getUpdatedAt(),
                s.getStandardShippingCents(), s.getFreeShippingThresholdCents(),
                s.getExpressShippingCents(), s.getCodFeeCents(), s.getCodMaxOrderCents(),
                s.getCodCountriesJson());
    }

    /**
     * 24 random bytes give 32 URL-safe characters.
     */
    private String generateSiteKey() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        // The URL-safe alphabet uses - and _ in place of + and /; 24 bytes form whole 3-byte
        // groups, so withoutPadding changes nothing at this length.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private Business resolveBusiness(Integer businessId) {
        // TenantContext.effectiveBusiness decides which business id applies to the caller; a null
        // result means no business.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(businessId);
        if (effectiveBusinessId == null) {
            return null;
        }
        // The business must belong to the current tenant and not be soft-deleted, otherwise the
        // operation stops with IllegalArgumentException.
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + effectiveBusinessId));
    }

    private DimWebSite getSiteById(Long siteId) {
        // A missing id is reported apart from an id that matches no row.
        if (siteId == null) {
            throw new IllegalArgumentException("Site ID is required");
        }
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Fails with IllegalArgumentException when TenantContext names a tenant id without a row.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    private static String blankToNull(String value) {
        // Example: "" and "  " become null, while " shop " is returned untrimmed.
        return (value == null || value.trim().isEmpty()) ? null : value;
    }

    private static Sort resolveSort(String sortBy, String sortDir) {
        // Names must match exactly and case-sensitively; e.g. Name falls back to the default sort.
        if (sortBy != null && !sortBy.isBlank() && SORTABLE_FIELDS.contains(sortBy)) {
            // Anything but asc in any letter case, null included, sorts descending.
            Sort.Direction direction = "asc".equalsIgnoreCase(sortDir) ? Sort.Direction.ASC : Sort.Direction.DESC;
            return Sort.by(direction, sortBy);
        }
        return Sort.by(Sort.Direction.DESC, "createdAt");
    }
}
