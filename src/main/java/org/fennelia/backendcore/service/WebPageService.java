/*
 * Handles web page webhooks for create, get one, list, update and soft delete. Each handler checks
 * the event name, converts the JSON body to a payload type and resolves entities within the tenant
 * held in TenantContext. Create and update keep slug and route each unique among the non-deleted
 * pages of one site. Soft delete sets isDeleted, which hides the page from every lookup here and
 * frees its slug and route. Listing sorts only on a fixed whitelist of fields.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.web.WebPageDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.GetWebPageListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebPagePayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebPagePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebPage;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebPageRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Service for web page management (CRUD, Create returns message + pageId).
 */
@Service
@Transactional
public class WebPageService {

    /**
     * The property names a client may sort by. resolveSort replaces any other sortBy with
     * createdAt descending, so unlisted names never reach the query.
     */
    private static final Set<String> SORTABLE_FIELDS =
            Set.of("title", "slug", "route", "sortOrder", "createdAt");

    private final WebPageRepository pageRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebPageService(WebPageRepository pageRepository,
                          DimWebSiteRepository siteRepository,
                          TenantRepository tenantRepository,
                          BusinessRepository businessRepository,
                          WebhookPayloadMapper payloadMapper,
                          WebEntityMapper entityMapper) {
        this.pageRepository = pageRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded before the event name is checked, so a missing tenant fails even
        // for an unknown event. The entity is passed on because the new page is attached to it.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WEB_PAGE" -> createPage(
                    payloadMapper.map(body, CreateWebPagePayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Only checks that the current tenant exists. The result is discarded because the reads
        // filter by tenant ID directly.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WEB_PAGE" -> getPage(payloadMapper.map(body, GetWebPagePayload.class));
            case "GET_WEB_PAGE_LIST" -> getPageList(payloadMapper.map(body, GetWebPageListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // There is no tenant check here, but update and delete still find pages only within the
        // current tenant through getPageById.
        return switch (normalizedEvent) {
            case "UPDATE_WEB_PAGE" -> updatePage(payloadMapper.map(body, UpdateWebPagePayload.class));
            case "SOFT_DELETE_WEB_PAGE" -> softDeletePage(payloadMapper.map(body, SoftDeleteWebPagePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createPage(CreateWebPagePayload payload, Tenant tenant) {
        // An unknown site, or one belonging to another tenant, aborts before any uniqueness check.
        DimWebSite site = getSiteById(payload.getSiteId());

        // Pages are tenant-scoped; they may optionally reference a Business.
        Business business = resolveBusiness(payload.getBusinessId());

        // Slug is checked before route, so a payload that clashes on both reports the slug.
        // Soft-deleted pages are ignored, so their slug and route can be reused. Both checks are
        // separate queries run before the save.
        if (pageRepository.existsBySiteIdAndSlugAndIsDeletedFalse(site.getId(), payload.getSlug())) {
            throw new IllegalArgumentException("A page with slug '" + payload.getSlug() + "' already exists for this site");
        }
        if (pageRepository.existsBySiteIdAndRouteAndIsDeletedFalse(site.getId(), payload.getRoute())) {
            throw new IllegalArgumentException("A page with route '" + payload.getRoute() + "' already exists for this site");
        }

        DimWebPage pageEntity = entityMapper.toPage(payload, tenant, business, site);
        pageEntity = pageRepository.save(pageEntity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Page created successfully");
        response.put("pageId", pageEntity.getId());
        return response;
    }

    private WebPageDto getPage(GetWebPagePayload payload) {
        return toDto(getPageById(payload.getPageId()));
    }

    private Page<WebPageDto> getPageList(GetWebPageListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        String search = blankToNull(payload.getSearch());

        // The sort comes from resolveSort: sortBy "title" with sortDir "ASC" sorts by title
        // ascending, while an unlisted field sorts by createdAt descending.
        Pageable pageable = PageRequest.of(
                payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));

        Page<DimWebPage> page = pageRepository.findForList(
                tenantId, payload.getSiteId(), search, pageable);
        return page.map(this::toDto);
    }

    private Map<String, Object> updatePage(UpdateWebPagePayload payload) {
        DimWebPage pageEntity = getPageById(payload.getPageId());

        // A null businessId leaves business null for the mapper. Otherwise the ID is resolved and
        // must belong to the current tenant.
        Business business = payload.getBusinessId() != null
                ? resolveBusiness(payload.getBusinessId()) : null;

        // Uniqueness checks if slug/route being changed
        if (payload.getSlug() != null && pageRepository.existsBySiteIdAndSlugAndIsDeletedFalseAndIdNot(
                pageEntity.getSite().getId(), payload.getSlug(), pageEntity.getId())) {
            throw new IllegalArgumentException("A page with slug '" + payload.getSlug() + "' already exists for this site");
        }
        if (payload.getRoute() != null && pageRepository.existsBySiteIdAndRouteAndIsDeletedFalseAndIdNot(
                pageEntity.getSite().getId(), payload.getRoute(), pageEntity.getId())) {
            throw new IllegalArgumentException("A page with route '" + payload.getRoute() + "' already exists for this site");
        }

        // Both checks above exclude the page's own ID, so resending its current slug or route
        // passes. A null slug or route skips its check entirely.
        entityMapper.updatePage(payload, business, pageEntity);
        pageRepository.save(pageEntity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Page updated successfully");
        response.put("pageId", pageEntity.getId());
        return response;
    }

    private Map<String, Object> softDeletePage(SoftDeleteWebPagePayload payload) {
        DimWebPage pageEntity = getPageById(payload.getPageId());
        // Once this flag is saved, getPageById and the uniqueness checks no longer see the page. A
        // repeat delete then fails with "not found", and the slug and route become free for new
        // pages.
        pageEntity.setIsDeleted(true);
        entityMapper.stampUpdate(pageEntity);
        pageRepository.save(pageEntity);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Page soft deleted successfully");
        response.put("pageId", pageEntity.getId());
        return response;
    }

    private WebPageDto toDto(DimWebPage pageEntity) {
        // A page without a business yields null for both the business ID and the business name in
        // the DTO.
        Business business = pageEntity.getBusiness();
        return new WebPageDto(
                pageEntity.getId(),
                pageEntity.getSite().getId(),
                pageEntity.getSlug(),
                pageEntity.getTitle(),
                pageEntity.getRoute(),
                pageEntity.getStatus(),
                pageEntity.getLayoutJson(),
                pageEntity.getMetaTitle(),
                pageEntity.getMetaDescription(),
                pageEntity.getOgImage(),
                pageEntity.getSortOrder(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                pageEntity.getCreatedAt(),
                pageEntity.getUpdatedAt());
    }

    private Business resolveBusiness(Integer businessId) {
        // TenantContext decides which business ID is used, based on the requested one. When it
        // yields null the page has no business; otherwise the business must belong to the current
        // tenant and not be deleted.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(businessId);
        if (effectiveBusinessId == null) {
            return null;
        }
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        effectiveBusinessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Business not found with ID: " + effectiveBusinessId));
    }

    private DimWebSite getSiteById(Long siteId) {
        // A null ID fails with "required" before any query. Lookups only match the current
        // tenant's non-deleted sites.
        if (siteId == null) {
            throw new IllegalArgumentException("Site ID is required");
        }
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    private DimWebPage getPageById(Long pageId) {
        // A null ID fails before any query. Otherwise only the current tenant's non-deleted pages
        // match, so a soft-deleted page reports "not found".
        if (pageId == null) {
            throw new IllegalArgumentException("Page ID is required");
        }
        return pageRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        pageId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Page not found with ID: " + pageId));
    }

    private Tenant requireTenant() {
        // Resolves the tenant ID held in TenantContext to its entity. A tenant that is not found
        // raises IllegalArgumentException.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    private static String blankToNull(String value) {
        // Null and whitespace-only input mean no search filter. Other values pass through
        // untrimmed.
        return (value == null || value.trim().isEmpty()) ? null : value;
    }

    private static Sort resolveSort(String sortBy, String sortDir) {
        // sortDir is compared to "asc" without regard to case, and anything else, including null,
        // gives descending. For example, ("slug", null) sorts by slug descending.
        if (sortBy != null && !sortBy.isBlank() && SORTABLE_FIELDS.contains(sortBy)) {
            Sort.Direction direction = "asc".equalsIgnoreCase(sortDir)
                    ? Sort.Direction.ASC : Sort.Direction.DESC;
            return Sort.by(direction, sortBy);
        }
        return Sort.by(Sort.Direction.DESC, "createdAt");
    }
}
