/*
 * Turns webhook events for website collections and their fields into create, read, update and
 * soft-delete operations. Each operation returns either a small message map carrying the affected
 * id, a DTO, or a page of DTOs. Each public entry point checks the event name with
 * WebhookHeaders.requireEvent, maps the JSON body into a typed payload through payloadMapper and
 * dispatches on the event in a switch. Names a method does not route throw
 * IllegalArgumentException. Every single-row lookup is scoped to the tenant held in TenantContext
 * and skips rows flagged deleted, so other tenants' ids and soft-deleted ids both surface as "not
 * found".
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
import org.fennelia.backendcore.dto.web.WebCollectionDto;
import org.fennelia.backendcore.dto.web.WebCollectionFieldDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.CreateWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionFieldListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebCollectionPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionFieldPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebCollectionPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebCollection;
import org.fennelia.backendcore.entity.DimWebCollectionField;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.model.enums.WebFieldType;
import org.fennelia.backendcore.repository.DimWebCollectionFieldRepository;
import org.fennelia.backendcore.repository.DimWebCollectionRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Business logic for Web Collections and their Fields.
 * Supports webhook event types: CREATE_WEB_COLLECTION, GET_WEB_COLLECTION,
 * GET_WEB_COLLECTION_LIST, UPDATE_WEB_COLLECTION, SOFT_DELETE_WEB_COLLECTION,
 * CREATE_WEB_COLLECTION_FIELD, GET_WEB_COLLECTION_FIELD,
 * GET_WEB_COLLECTION_FIELD_LIST, UPDATE_WEB_COLLECTION_FIELD,
 * SOFT_DELETE_WEB_COLLECTION_FIELD
 */
@Service
@Transactional
public class WebCollectionService {

    /**
     * Columns a caller may sort the collection list by. The raw {@code sortBy}
     * value must be checked against this allow-list — it is never passed through
     * to the sort directly.
     */
    private static final Set<String> SORTABLE_FIELDS = Set.of("label", "collectionKey", "sortOrder", "createdAt");

    /**
     * Collaborators are set once by the constructor and never reassigned; the service holds no
     * per-request state and reads the tenant from TenantContext on each call.
     */
    private final DimWebCollectionRepository collectionRepository;
    private final DimWebCollectionFieldRepository fieldRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebCollectionService(
            DimWebCollectionRepository collectionRepository,
            DimWebCollectionFieldRepository fieldRepository,
            DimWebSiteRepository siteRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            WebEntityMapper entityMapper) {
        this.collectionRepository = collectionRepository;
        this.fieldRepository = fieldRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * Route the given webhook event to the appropriate mutation handler.
     */
    public Object handleEvent(String event, JsonNode body) {
        // requireEvent runs before the tenant lookup and payload mapping, so an event it rejects
        // fails before either happens.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The resolved Tenant entity is handed to the create handlers so the mapper can attach it
        // to the new row; a tenant id with no matching row fails here with
        // IllegalArgumentException.
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            // Collection CREATE
            case "CREATE_WEB_COLLECTION" -> {
                // The body is mapped only inside the matching case, so the payload class always
                // corresponds to the event name.
                CreateWebCollectionPayload payload = payloadMapper.map(body, CreateWebCollectionPayload.class);
                yield createCollection(payload, tenant);
            }

            // Field CREATE
            case "CREATE_WEB_COLLECTION_FIELD" -> {
                CreateWebCollectionFieldPayload payload = payloadMapper.map(body, CreateWebCollectionFieldPayload.class);
                yield createField(payload, tenant);
            }

            // Read, update and delete event names are not routed by this method, so sending them
            // here also lands in this branch.
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Route the given webhook event to the appropriate READ handler.
     *
     * @param event The webhook event type
     * @param body  The JSON payload
     * @return The response object
     * @throws IllegalArgumentException if the event type is unknown
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The result is discarded: the call only checks that the current tenant exists, while the
        // read handlers scope their queries by the tenant id from TenantContext.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_WEB_COLLECTION" -> {
                GetWebCollectionPayload payload = payloadMapper.map(body, GetWebCollectionPayload.class);
                yield getCollection(payload);
            }

            case "GET_WEB_COLLECTION_LIST" -> {
                GetWebCollectionListPayload payload = payloadMapper.map(body, GetWebCollectionListPayload.class);
                yield getCollectionList(payload);
            }

            case "GET_WEB_COLLECTION_FIELD" -> {
                GetWebCollectionFieldPayload payload = payloadMapper.map(body, GetWebCollectionFieldPayload.class);
                yield getField(payload);
            }

            case "GET_WEB_COLLECTION_FIELD_LIST" -> {
                GetWebCollectionFieldListPayload payload = payloadMapper.map(body, GetWebCollectionFieldListPayload.class);
                yield getFieldList(payload);
            }

            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Route the given webhook event to the appropriate UPDATE/DELETE handler.
     *
     * @param event The webhook event type
     * @param body  The JSON payload
     * @return The response object
     * @throws IllegalArgumentException if the event type is unknown or entity not found
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        // No Tenant entity is loaded on this path; the handlers rely on the tenant-scoped lookups
        // in getCollectionById and getFieldById instead.
        return switch (normalizedEvent) {
            case "UPDATE_WEB_COLLECTION" -> {
                UpdateWebCollectionPayload payload = payloadMapper.map(body, UpdateWebCollectionPayload.class);
                yield updateCollection(payload);
            }

            case "SOFT_DELETE_WEB_COLLECTION" -> {
                SoftDeleteWebCollectionPayload payload = payloadMapper.map(body, SoftDeleteWebCollectionPayload.class);
                yield softDeleteCollection(payload);
            }

            case "UPDATE_WEB_COLLECTION_FIELD" -> {
                UpdateWebCollectionFieldPayload payload = payloadMapper.map(body, UpdateWebCollectionFieldPayload.class);
                yield updateField(payload);
            }

            case "SOFT_DELETE_WEB_COLLECTION_FIELD" -> {
                SoftDeleteWebCollectionFieldPayload payload = payloadMapper.map(body, SoftDeleteWebCollectionFieldPayload.class);
                yield softDeleteField(payload);
            }

            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ============= Collection CREATE =============

    private Map<String, Object> createCollection(CreateWebCollectionPayload payload, Tenant tenant) {
        // A null siteId fails before any query, and a site of another tenant or one flagged
        // deleted is reported as not found. The business comes from the site, not the payload, so
        // a new collection shares its site's business.
        DimWebSite site = getSiteById(payload.getSiteId());
        Business business = site.getBusiness();

        DimWebCollection collection = entityMapper.toCollection(payload, tenant, business, site);
        // Reassigned to the instance save returns, so getId() below reads the id from the
        // persisted entity.
        collection = collectionRepository.save(collection);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Collection created successfully");
        response.put("collectionId", collection.getId());
        return response;
    }

    // ============= Collection READ =============

    private WebCollectionDto getCollection(GetWebCollectionPayload payload) {
        DimWebCollection collection = getCollectionById(payload.getCollectionId());
        return toDto(collection);
    }

    private Page<WebCollectionDto> getCollectionList(GetWebCollectionListPayload payload) {
        // The tenant id comes from TenantContext, not from the payload, and is passed to
        // findForList together with the optional siteId.
        Integer tenantId = TenantContext.getCurrentTenant();
        // Whitespace-only search text becomes null, e.g. "   " gives null, while "shop " is passed
        // on untrimmed.
        String search = blankToNull(payload.getSearch());
        // Sorting goes through resolveSort, so an unlisted sortBy such as "id" falls back to
        // ascending sortOrder instead of reaching the query. PageRequest.of rejects a negative
        // page or a size below one with IllegalArgumentException.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));
        Page<DimWebCollection> collections = collectionRepository.findForList(
                tenantId, payload.getSiteId(), search, pageable);
        // Page.map keeps the total count and paging data while converting each entity through
        // toDto.
        return collections.map(this::toDto);
    }

    // ============= Collection UPDATE =============

    private Map<String, Object> updateCollection(UpdateWebCollectionPayload payload) {
        // The lookup skips soft-deleted rows, so updating a deleted collection fails as not found
        // before the mapper changes anything.
        DimWebCollection collection = getCollectionById(payload.getCollectionId());
        entityMapper.updateCollection(payload, collection);
        collectionRepository.save(collection);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Collection updated successfully");
        response.put("collectionId", collection.getId());
        return response;
    }

    // ============= Collection SOFT DELETE =============

    private Map<String, Object> softDeleteCollection(SoftDeleteWebCollectionPayload payload) {
        DimWebCollection collection = getCollectionById(payload.getCollectionId());

        // System collections cannot be deleted.
        if (Boolean.TRUE.equals(collection.getIsSystem())) {
            throw new IllegalArgumentException(
                    "System collection '" + collection.getCollectionKey() + "' cannot be deleted");
        }

        // Only the collection's own flag is set here; its fields are not changed by this method.
        // Afterwards getCollectionById treats the id as not found, so a repeated delete request
        // fails.
        collection.setIsDeleted(true);
        entityMapper.stampUpdate(collection);
        collectionRepository.save(collection);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Collection soft deleted successfully");
        response.put("collectionId", collection.getId());
        return response;
    }

    // ============= Field CREATE =============

    private Map<String, Object> createField(CreateWebCollectionFieldPayload payload, Tenant tenant) {
        // The collection lookup comes before type validation, so a request with both a bad
        // collection id and a bad type reports the missing collection.
        DimWebCollection collection = getCollectionById(payload.getCollectionId());
        validateFieldType(payload.getFieldType());

        // Site and business are taken from the parent collection, not from the payload, so a new
        // field always inherits its collection's site and business.
        Business business = collection.getSite().getBusiness();

        DimWebCollectionField field = entityMapper.toCollectionField(payload, tenant, business,
                collection.getSite(), collection);
        // Reassigned to the saved instance so the response carries the id read from the persisted
        // entity.
        field = fieldRepository.save(field);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Field created successfully");
        response.put("fieldId", field.getId());
        return response;
    }

    // ============= Field READ =============

    private WebCollectionFieldDto getField(GetWebCollectionFieldPayload payload) {
        DimWebCollectionField field = getFieldById(payload.getFieldId());
        return toFieldDto(field);
    }

    private Page<WebCollectionFieldDto> getFieldList(GetWebCollectionFieldListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Field lists always sort by ascending sortOrder; the payload cannot choose another order.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.ASC, "sortOrder"));
        // The collection id from the payload is passed as given, alongside the tenant id from
        // TenantContext.
        Page<DimWebCollectionField> fields = fieldRepository.findForList(
                tenantId, payload.getCollectionId(), pageable);
        return fields.map(this::toFieldDto);
    }

    // ============= Field UPDATE =============

    private Map<String, Object> updateField(UpdateWebCollectionFieldPayload payload) {
        DimWebCollectionField field = getFieldById(payload.getFieldId());

        // A null fieldType skips validation; a supplied one must name a WebFieldType. Validation
        // runs before the mapper touches the managed entity, so a bad type leaves the field
        // unchanged.
        if (payload.getFieldType() != null) {
            validateFieldType(payload.getFieldType());
        }

        entityMapper.updateCollectionField(payload, field);
        fieldRepository.save(field);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Field updated successfully");
        response.put("fieldId", field.getId());
        return response;
    }

    // ============= Field SOFT DELETE =============

    private Map<String, Object> softDeleteField(SoftDeleteWebCollectionFieldPayload payload) {
        DimWebCollectionField field = getFieldById(payload.getFieldId());

        // Only the field's flag is set; afterwards getFieldById reports its id as not found, so
        // repeating the request fails.
        field.setIsDeleted(true);
        entityMapper.stampUpdate(field);
        fieldRepository.save(field);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Field soft deleted successfully");
        response.put("fieldId", field.getId());
        return response;
    }

    // ============= Mapping Methods =============

    /**
     * Map a collection entity to its response DTO.
     */
    private WebCollectionDto toDto(DimWebCollection c) {
        // Flattens the entity for the response, exposing the site only by its id through the site
        // relation.
        return new WebCollectionDto(
                c.getId(),
                c.getSite().getId(),
                c.getCollectionKey(),
                c.getLabel(),
                c.getLabelSingular(),
                c.getKind(),
                c.getRoutePattern(),
                c.getHasSeoFields(),
                c.getIsSystem(),
                c.getSortOrder(),
                c.getCreatedAt(),
                c.getUpdatedAt()
        );
    }

    private WebCollectionFieldDto toFieldDto(DimWebCollectionField f) {
        // The parent collection is exposed only by its id, read through the collection relation.
        return new WebCollectionFieldDto(
                f.getId(),
                f.getCollection().getId(),
                f.getFieldKey(),
                f.getLabel(),
                f.getFieldType(),
                f.getHelpText(),
                f.getIsRequired(),
                f.getIsLocalized(),
                f.getMaxLength(),
                f.getConfigJson(),
                f.getSortOrder(),
                f.getCreatedAt(),
                f.getUpdatedAt()
        );
    }

    // ============= Validation Helpers =============

    private void validateFieldType(String fieldType) {
        // Any name for which fromName yields an empty result is rejected, with the raw input
        // quoted in the message.
        if (WebFieldType.fromName(fieldType).isEmpty()) {
            throw new IllegalArgumentException("Invalid field type: '" + fieldType + "'");
        }
    }

    // ============= Entity Retrieval =============

    private DimWebSite getSiteById(Long siteId) {
        // A null id is rejected with its own message before any query runs.
        if (siteId == null) {
            throw new IllegalArgumentException("Site ID is required");
        }
        // Tenant and deleted-flag conditions are part of the query, so a site of another tenant
        // and a soft-deleted site produce the same "not found" error.
        return siteRepository.findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * Same pattern as getSiteById: null id rejected first, then a tenant-scoped lookup that skips
     * deleted collections.
     */
    private DimWebCollection getCollectionById(Long collectionId) {
        if (collectionId == null) {
            throw new IllegalArgumentException("Collection ID is required");
        }
        return collectionRepository.findByIdAndTenantIdAndIsDeletedFalse(collectionId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Collection not found with ID: " + collectionId));
    }

    /**
     * Same pattern for fields; used by both the read and the update/delete paths.
     */
    private DimWebCollectionField getFieldById(Long fieldId) {
        if (fieldId == null) {
            throw new IllegalArgumentException("Field ID is required");
        }
        return fieldRepository.findByIdAndTenantIdAndIsDeletedFalse(fieldId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Field not found with ID: " + fieldId));
    }

    /**
     * Loads the Tenant row for the id in TenantContext; when no row exists the
     * IllegalArgumentException names the id.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    private static String blankToNull(String value) {
        // trim() makes whitespace-only strings count as blank; non-blank input is returned as
        // given, not trimmed.
        return (value == null || value.trim().isEmpty()) ? null : value;
    }

    /**
     * Validate the caller-supplied sort string against the allow-list, defaulting
     * to ascending {@code sortOrder}. Unknown values fall back to the default.
     */
    private static Sort resolveSort(String sortBy, String sortDir) {
        // The allow-list match is case-sensitive: "label" is accepted, while "Label", "id" or a
        // blank value fall back to ascending sortOrder and sortDir is ignored.
        if (sortBy == null || sortBy.isBlank() || !SORTABLE_FIELDS.contains(sortBy)) {
            return Sort.by(Sort.Direction.ASC, "sortOrder");
        }
        // Only "desc", in any letter case, gives descending; null, "asc" or anything else gives
        // ascending. For example ("createdAt", "DESC") sorts by createdAt descending.
        Sort.Direction direction = "desc".equalsIgnoreCase(sortDir)
                ? Sort.Direction.DESC : Sort.Direction.ASC;
        return Sort.by(direction, sortBy);
    }
}
