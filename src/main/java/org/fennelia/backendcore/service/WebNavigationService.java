/*
 * Manages navigation items of a tenant's web sites through webhook events: create, get, paged
 * list, update, soft delete and reorder. Each handle method normalizes the event name, maps the
 * JSON body to the matching payload class and switches to a private operation. An item may point
 * to a parent item, which is looked up with the same tenant and deletion checks as the item
 * itself. The sortOrder value written by reordering is also the order of the list query. Site and
 * item lookups are limited to the tenant id in TenantContext and to rows not flagged deleted.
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
import org.fennelia.backendcore.dto.web.WebNavigationItemDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebNavItemListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.ReorderWebNavItemsPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebNavItemPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebNavItemPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebNavigationItem;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.DimWebNavigationItemRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Because the class is transactional, every save in the reorder loop shares one transaction. An
 * unknown id midway rolls back the sort changes already made.
 */
@Service
@Transactional
public class WebNavigationService {

    private final DimWebNavigationItemRepository navRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebNavigationService(
            DimWebNavigationItemRepository navRepository,
            DimWebSiteRepository siteRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            WebEntityMapper entityMapper) {
        this.navRepository = navRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    // -------------------------------------------------------------------------
    // Dispatchers
    // -------------------------------------------------------------------------

    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // Loads the tenant before mapping the body so an unknown tenant id fails first; the entity
        // becomes the new item's tenant.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_WEB_NAV_ITEM" -> createNavItem(payloadMapper.map(body, CreateWebNavItemPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded only to fail early when the context id has no row; the result is
        // discarded.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WEB_NAV_ITEM" -> getNavItem(payloadMapper.map(body, GetWebNavItemPayload.class));
            case "GET_WEB_NAV_ITEM_LIST" -> getNavItemList(payloadMapper.map(body, GetWebNavItemListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded here. Update, delete and reorder still find only items of the
     * TenantContext tenant, through getNavItemById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_NAV_ITEM" -> updateNavItem(payloadMapper.map(body, UpdateWebNavItemPayload.class));
            case "SOFT_DELETE_WEB_NAV_ITEM" -> softDeleteNavItem(payloadMapper.map(body, SoftDeleteWebNavItemPayload.class));
            case "REORDER_WEB_NAV_ITEMS" -> reorderNavItems(payloadMapper.map(body, ReorderWebNavItemsPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // -------------------------------------------------------------------------
    // CREATE
    // -------------------------------------------------------------------------

    private Map<String, Object> createNavItem(CreateWebNavItemPayload payload, Tenant tenant) {
        // The business is taken from the resolved site, not from the payload.
        DimWebSite site = getSiteById(payload.getSiteId());
        Business business = site.getBusiness();

        // The parent id is optional. When it is given, it must be a non-deleted item of the
        // current tenant, or creation fails with 'Navigation item not found'.
        DimWebNavigationItem parent = payload.getParentId() != null
                ? getNavItemById(payload.getParentId()) : null;

        DimWebNavigationItem navItem = entityMapper.toNavItem(payload, tenant, business, site, parent);
        navItem = navRepository.save(navItem);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Navigation item created successfully");
        response.put("navItemId", navItem.getId());
        return response;
    }

    // -------------------------------------------------------------------------
    // Queries / mutations
    // -------------------------------------------------------------------------

    private WebNavigationItemDto getNavItem(GetWebNavItemPayload payload) {
        return toDto(getNavItemById(payload.getNavItemId()));
    }

    private Page<WebNavigationItemDto> getNavItemList(GetWebNavItemListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Items are ordered by ascending sortOrder, the value that reorderNavItems assigns. The
        // site and location filters are passed to findForList as received.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.ASC, "sortOrder"));
        Page<DimWebNavigationItem> page = navRepository.findForList(
                tenantId, payload.getSiteId(), payload.getLocation(), pageable);
        return page.map(this::toDto);
    }

    private Map<String, Object> updateNavItem(UpdateWebNavItemPayload payload) {
        DimWebNavigationItem navItem = getNavItemById(payload.getNavItemId());
        // A null parentId passes a null parent to the mapper. A non-null id that does not resolve
        // fails before any change is applied.
        DimWebNavigationItem parent = payload.getParentId() != null
                ? getNavItemById(payload.getParentId()) : null;
        entityMapper.updateNavItem(payload, parent, navItem);
        navRepository.save(navItem);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Navigation item updated successfully");
        response.put("navItemId", navItem.getId());
        return response;
    }

    private Map<String, Object> softDeleteNavItem(SoftDeleteWebNavItemPayload payload) {
        DimWebNavigationItem navItem = getNavItemById(payload.getNavItemId());
        // Only this item is flagged. Its child items keep their parent reference and their own
        // isDeleted stays false.
        navItem.setIsDeleted(true);
        entityMapper.stampUpdate(navItem);
        navRepository.save(navItem);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Navigation item soft deleted successfully");
        response.put("navItemId", navItem.getId());
        return response;
    }

    private Map<String, Object> reorderNavItems(ReorderWebNavItemsPayload payload) {
        // A null or empty id list is rejected before any item is loaded.
        if (payload.getNavItemIds() == null || payload.getNavItemIds().isEmpty()) {
            throw new IllegalArgumentException("navItemIds is required");
        }
        // Positions follow list order from 0. For example, ids [42, 7, 19] get sortOrder 0, 1 and
        // 2. A repeated id is saved twice and keeps its later position, so [5, 8, 5] leaves item 5
        // at 2.
        int order = 0;
        for (Long navItemId : payload.getNavItemIds()) {
            // Each id passes the tenant and deletion check, so an unknown id throws partway
            // through the loop.
            DimWebNavigationItem navItem = getNavItemById(navItemId);
            navItem.setSortOrder(order++);
            entityMapper.stampUpdate(navItem);
            navRepository.save(navItem);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Navigation items reordered successfully");
        // The count is the list size with duplicates included, so [5, 8, 5] reports 3.
        response.put("count", payload.getNavItemIds().size());
        return response;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private WebNavigationItemDto toDto(DimWebNavigationItem n) {
        // The parent id is null for a top-level item.
        return new WebNavigationItemDto(
                n.getId(),
                n.getSite().getId(),
                n.getParent() != null ? n.getParent().getId() : null,
                n.getLocation(),
                n.getColumnTitle(),
                n.getLabel(),
                n.getHref(),
                n.getOpenInNewTab(),
                n.getSortOrder(),
                n.getIsActive(),
                n.getCreatedAt(),
                n.getUpdatedAt());
    }

    /**
     * A null id fails before any query. A site of another tenant, or one that is soft-deleted,
     * fails as not found.
     */
    private DimWebSite getSiteById(Long siteId) {
        if (siteId == null) {
            throw new IllegalArgumentException("Site ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * Used both for the item itself and for parent ids, so a parent must also be a live item of
     * the current tenant.
     */
    private DimWebNavigationItem getNavItemById(Long navItemId) {
        if (navItemId == null) {
            throw new IllegalArgumentException("Navigation item ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return navRepository.findByIdAndTenantIdAndIsDeletedFalse(navItemId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Navigation item not found with ID: " + navItemId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // If TenantContext holds no id, Spring Data's findById rejects the null with
        // IllegalArgumentException.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
