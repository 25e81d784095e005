/*
 * Handles web-entry webhook events: it creates, reads, lists, updates, soft-deletes, publishes and
 * reorders content entries. Each public handle method first normalizes the event name through
 * WebhookHeaders, then maps the JSON body into a typed payload with WebhookPayloadMapper and
 * switches to a private operation. Any event name without a matching case raises
 * IllegalArgumentException. Every site, collection, business and entry lookup is scoped to the
 * tenant id held in TenantContext and skips soft-deleted rows, so that context must be set before
 * any handle method is called.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.ConflictException;
import org.fennelia.backendcore.dto.web.WebEntryDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebEntryListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.PublishWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.ReorderWebEntriesPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebEntryPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebEntryPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebCollection;
import org.fennelia.backendcore.entity.DimWebCollectionField;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactWebEntry;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWebCollectionFieldRepository;
import org.fennelia.backendcore.repository.DimWebCollectionRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.FactWebEntryRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class WebEntryService {

    /**
     * Statuses are matched case-insensitively in validateStatus, and this list order is the order
     * shown in the error message.
     */
    private static final List<String> VALID_STATUSES = List.of("draft", "published", "archived");

    /** Whitelisted sort fields for the entry list endpoint. */
    private static final Set<String> SORTABLE_FIELDS = Set.of(
            "title", "slug", "status", "sortOrder", "createdAt", "publishedAt");

    /**
     * Collaborators are injected once through the constructor and shared by all handlers; the
     * service keeps no other state between calls.
     */
    private final FactWebEntryRepository entryRepository;
    private final DimWebCollectionRepository collectionRepository;
    private final DimWebCollectionFieldRepository fieldRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebEntryService(FactWebEntryRepository entryRepository,
                           DimWebCollectionRepository collectionRepository,
                           DimWebCollectionFieldRepository fieldRepository,
                           DimWebSiteRepository siteRepository,
                           TenantRepository tenantRepository,
                           BusinessRepository businessRepository,
                           WebhookPayloadMapper payloadMapper,
                           WebEntityMapper entityMapper) {
        this.entryRepository = entryRepository;
        this.collectionRepository = collectionRepository;
        this.fieldRepository = fieldRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The event name is checked before the tenant is loaded, and the Tenant entity is loaded
     * before dispatch, so a missing tenant fails even when the event name is unknown.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WEB_ENTRY" -> createEntry(payloadMapper.map(body, CreateWebEntryPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * requireTenant is called only to confirm the tenant row exists; its result is discarded
     * because reads scope by the TenantContext id.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WEB_ENTRY" -> getEntry(payloadMapper.map(body, GetWebEntryPayload.class));
            case "GET_WEB_ENTRY_LIST" -> getEntryList(payloadMapper.map(body, GetWebEntryListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Unlike the other two dispatchers, this one never loads the Tenant entity; tenant scoping
     * here comes only from the repository queries that use the TenantContext id.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_ENTRY" -> updateEntry(payloadMapper.map(body, UpdateWebEntryPayload.class));
            case "SOFT_DELETE_WEB_ENTRY" -> softDeleteEntry(payloadMapper.map(body, SoftDeleteWebEntryPayload.class));
            case "PUBLISH_WEB_ENTRY" -> publishEntry(payloadMapper.map(body, PublishWebEntryPayload.class));
            case "REORDER_WEB_ENTRIES" -> reorderEntries(payloadMapper.map(body, ReorderWebEntriesPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ── CREATE ─────────────────────────────────────────────────────────────────

    private Map<String, Object> createEntry(CreateWebEntryPayload payload, Tenant tenant) {
        // A null status passes validation, so a create request without a status is accepted.
        validateStatus(payload.getStatus());

        DimWebSite site = getSiteById(payload.getSiteId());
        DimWebCollection collection = getCollectionById(payload.getCollectionId());

        // Required-field validation runs before the slug check, so a request with both problems
        // reports the missing field.
        validateFields(collection, payload.getFields());

        // The uniqueness scope is collection plus locale, so slug "about" may exist once under
        // "en" and once under "fr"; a missing locale is checked as "en".
        String locale = payload.getLocale() != null ? payload.getLocale() : "en";
        // Null or blank slugs skip the pre-check entirely; only non-deleted entries count as
        // conflicts.
        if (payload.getSlug() != null && !payload.getSlug().isBlank()
                && entryRepository.existsByCollectionIdAndLocaleAndSlugAndIsDeletedFalse(
                collection.getId(), locale, payload.getSlug())) {
            throw new ConflictException("An entry with slug '" + payload.getSlug() + "' already exists in this collection");
        }

        Business business = resolveBusiness(payload.getBusinessId());
        FactWebEntry entry = entityMapper.toEntry(payload, tenant, business, site, collection);
        // Any integrity violation raised by save is reported as a slug conflict, which also covers
        // a concurrent insert that passed the existence check above.
        try {
            entry = entryRepository.save(entry);
        } catch (DataIntegrityViolationException ex) {
            throw new ConflictException("An entry with this slug already exists in this collection");
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Entry created successfully");
        response.put("entryId", entry.getId());
        return response;
    }

    // ── GET ────────────────────────────────────────────────────────────────────

    private WebEntryDto getEntry(GetWebEntryPayload payload) {
        // The lookup is tenant-scoped, so an entry belonging to another tenant is reported as not
        // found.
        return toDto(getEntryById(payload.getEntryId()));
    }

    private Page<WebEntryDto> getEntryList(GetWebEntryListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Blank or whitespace-only filters are passed to the query as null instead of as literal
        // strings.
        String status = blankToNull(payload.getStatus());
        String search = blankToNull(payload.getSearch());

        // PageRequest.of throws IllegalArgumentException for a negative page or for a size below
        // 1.
        Pageable pageable = PageRequest.of(
                payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));

        Page<FactWebEntry> page = entryRepository.findForList(
                tenantId, payload.getSiteId(), payload.getCollectionId(),
                status, search, pageable);
        // Page.map converts the content and keeps the total count and paging metadata.
        return page.map(this::toDto);
    }

    // ── UPDATE ─────────────────────────────────────────────────────────────────

    private Map<String, Object> updateEntry(UpdateWebEntryPayload payload) {
        FactWebEntry entry = getEntryById(payload.getEntryId());

        // Status is optional on update; it is validated only when one is supplied.
        if (payload.getStatus() != null) {
            validateStatus(payload.getStatus());
        }
        // Fields are checked against the entry's own collection, and validation is skipped when no
        // fields map is sent.
        if (payload.getFields() != null) {
            validateFields(entry.getCollection(), payload.getFields());
        }

        // The entry's own id is excluded, so resending its current slug is not a conflict; the
        // stored locale is used because the payload carries none here.
        if (payload.getSlug() != null && !payload.getSlug().isBlank()
                && entryRepository.existsByCollectionIdAndLocaleAndSlugAndIsDeletedFalseAndIdNot(
                entry.getCollection().getId(), entry.getLocale(), payload.getSlug(), entry.getId())) {
            throw new ConflictException("An entry with slug '" + payload.getSlug() + "' already exists in this collection");
        }

        // The business is resolved only when an id is sent; otherwise null is handed to the
        // mapper.
        Business business = payload.getBusinessId() != null ? resolveBusiness(payload.getBusinessId()) : null;
        entityMapper.updateEntry(payload, business, entry);

        // Auto-set published_at when status becomes "published" for the first time
        if ("published".equalsIgnoreCase(entry.getStatus()) && entry.getPublishedAt() == null) {
            entry.setPublishedAt(Instant.now());
        }

        // The publishedAt check above runs after the mapper has applied the new status, and
        // equalsIgnoreCase means "PUBLISHED" also stamps the time.
        entryRepository.save(entry);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Entry updated successfully");
        response.put("entryId", entry.getId());
        return response;
    }

    // ── SOFT DELETE ────────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteEntry(SoftDeleteWebEntryPayload payload) {
        FactWebEntry entry = getEntryById(payload.getEntryId());
        // Because every lookup filters out deleted rows, a second soft delete of the same id fails
        // with "Entry not found".
        entry.setIsDeleted(true);
        entityMapper.stampUpdate(entry);
        entryRepository.save(entry);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Entry soft deleted successfully");
        response.put("entryId", entry.getId());
        return response;
    }

    // ── PUBLISH ────────────────────────────────────────────────────────────────

    private Map<String, Object> publishEntry(PublishWebEntryPayload payload) {
        FactWebEntry entry = getEntryById(payload.getEntryId());
        // The status is set without checking the current one, so an archived entry is published
        // too.
        entry.setStatus("published");
        // An existing publishedAt is kept on republish, so the response reports the first publish
        // time.
        if (entry.getPublishedAt() == null) {
            entry.setPublishedAt(Instant.now());
        }
        entityMapper.stampUpdate(entry);
        entryRepository.save(entry);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Entry published successfully");
        response.put("entryId", entry.getId());
        response.put("publishedAt", entry.getPublishedAt());
        return response;
    }

    // ── REORDER ────────────────────────────────────────────────────────────────

    private Map<String, Object> reorderEntries(ReorderWebEntriesPayload payload) {
        // A null or empty list is rejected before any entry is touched.
        if (payload.getEntryIds() == null || payload.getEntryIds().isEmpty()) {
            throw new IllegalArgumentException("entryIds is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // Positions start at 0 in request order: ids [42, 7, 19] become sortOrder 0, 1, 2. Entries
        // of the collection that are left out of the list keep their old sortOrder.
        int order = 0;
        for (Long entryId : payload.getEntryIds()) {
            // Each id is loaded separately; one unknown or deleted id aborts the request. A
            // repeated id is written twice and keeps its last position: for [5, 6, 5], entry 5
            // ends at 2 and entry 6 at 1.
            FactWebEntry entry = entryRepository.findByIdAndTenantIdAndIsDeletedFalse(entryId, tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Entry not found with ID: " + entryId));

            // A null collectionId in the payload never equals a stored id, so every entry is
            // rejected in that case.
            if (!entry.getCollection().getId().equals(payload.getCollectionId())) {
                throw new IllegalArgumentException("Entry " + entryId + " does not belong to collection " + payload.getCollectionId());
            }

            entry.setSortOrder(order++);
            entityMapper.stampUpdate(entry);
            entryRepository.save(entry);
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Entries reordered successfully");
        // count is the size of the request list, so duplicate ids are counted each time they
        // appear.
        response.put("count", payload.getEntryIds().size());
        return response;
    }

    // ── Mapping ────────────────────────────────────────────────────────────────

    private WebEntryDto toDto(FactWebEntry e) {
        Business business = e.getBusiness();
        // The arguments are positional and must stay in the order of the WebEntryDto constructor's
        // parameters.
        return new WebEntryDto(
                e.getId(),
                e.getSite().getId(),
                e.getCollection().getId(),
                e.getCollection().getCollectionKey(),
                e.getSlug(),
                e.getTitle(),
                e.getLocale(),
                e.getStatus(),
                e.getSortOrder(),
                e.getIsFeatured(),
                e.getPublishedAt(),
                e.getDataJson(),
                e.getMetaTitle(),
                e.getMetaDescription(),
                e.getMetaKeywords(),
                e.getCanonicalUrl(),
                e.getOgTitle(),
                e.getOgDescription(),
                e.getOgImage(),
                e.getTwitterCard(),
                e.getRobots(),
                e.getStructuredDataJson(),
                business != null ? business.getId() : null,
                e.getCreatedAt(),
                e.getUpdatedAt()
        );
    }

    // ── Helpers ────────────────────────────────────────────────────────────────

    /**
     * Validates {@code fields} against the active field definitions of a collection.
     * Rejects missing required fields; unknown keys are permitted.
     */
    private void validateFields(DimWebCollection collection, Map<String, Object> fields) {
        // A null fields map is treated as empty, so every required field is reported as missing.
        Map<String, Object> data = fields != null ? fields : Map.of();
        // Only non-deleted definitions are checked, in sort order then id, so the first missing
        // required field in that order is the one reported.
        List<DimWebCollectionField> schema = fieldRepository
                .findByCollectionIdAndIsDeletedFalseOrderBySortOrderAscIdAsc(collection.getId());
        for (DimWebCollectionField field : schema) {
            if (Boolean.TRUE.equals(field.getIsRequired())) {
                Object value = data.get(field.getFieldKey());
                // A whitespace-only string counts as missing, while non-string values such as 0,
                // false or an empty list pass. Keys that no definition mentions are never looked
                // at.
                if (value == null || (value instanceof String s && s.isBlank())) {
                    throw new IllegalArgumentException("Field '" + field.getLabel() + "' is required");
                }
            }
        }
    }

    private void validateStatus(String status) {
        // "Draft" passes because matching ignores case; null is accepted so optional callers can
        // pass it unchecked.
        if (status != null && VALID_STATUSES.stream().noneMatch(status::equalsIgnoreCase)) {
            throw new IllegalArgumentException(
                    "Invalid status: '" + status + "'. Must be one of: " + String.join(", ", VALID_STATUSES));
        }
    }

    private Business resolveBusiness(Integer businessId) {
        // TenantContext decides the effective id from the requested one; a null result means no
        // business is attached and no query runs.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(businessId);
        if (effectiveBusinessId == null) {
            return null;
        }
        return businessRepository.findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + effectiveBusinessId));
    }

    private DimWebSite getSiteById(Long siteId) {
        // The null check comes first so a missing id gives a clear message instead of reaching the
        // repository.
        if (siteId == null) throw new IllegalArgumentException("Site ID is required");
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    private DimWebCollection getCollectionById(Long collectionId) {
        if (collectionId == null) throw new IllegalArgumentException("Collection ID is required");
        return collectionRepository.findByIdAndTenantIdAndIsDeletedFalse(collectionId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Collection not found with ID: " + collectionId));
    }

    private FactWebEntry getEntryById(Long entryId) {
        if (entryId == null) throw new IllegalArgumentException("Entry ID is required");
        // Shared by the get, update, soft-delete and publish paths, so each of them is
        // tenant-scoped and ignores deleted entries.
        return entryRepository.findByIdAndTenantIdAndIsDeletedFalse(entryId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Entry not found with ID: " + entryId));
    }

    private Tenant requireTenant() {
        // The tenant id comes only from TenantContext and not from the payload body.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    private static String blankToNull(String value) {
        // Only the blank test trims; a non-blank value is returned untrimmed, so " news " is
        // searched with its spaces.
        return value == null || value.trim().isEmpty() ? null : value;
    }

    private static Sort resolveSort(String sortBy, String sortDir) {
        // Matching against the whitelist is case-sensitive: "Title" is unknown and falls back to
        // sortOrder ascending, and that fallback ignores sortDir.
        if (sortBy == null || sortBy.isBlank() || !SORTABLE_FIELDS.contains(sortBy)) {
            return Sort.by(Sort.Direction.ASC, "sortOrder");
        }
        // Only "desc", in any case, sorts descending; null or any other value sorts ascending.
        Sort.Direction direction = "desc".equalsIgnoreCase(sortDir) ? Sort.Direction.DESC : Sort.Direction.ASC;
        return Sort.by(direction, sortBy);
    }
}
