/*
 * Handles web form administration by event name: creating forms, reading a form, a paged form list
 * or its submissions, updating and soft-deleting. Each public handle method normalises the event
 * with WebhookHeaders.requireEvent, maps the JSON body to a payload class with payloadMapper, and
 * switches to a private operation. Forms and their fields are stored as separate rows: fields are
 * saved after the form and read back in sort order when DTOs are built. Site, form and business
 * lookups use tenant-filtered queries that skip soft-deleted rows and throw
 * IllegalArgumentException when a given id has no match.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.attachment.AttachmentDto;
import org.fennelia.backendcore.dto.web.WebFormDto;
import org.fennelia.backendcore.dto.web.WebFormFieldDto;
import org.fennelia.backendcore.dto.web.WebFormSubmissionDto;
import org.fennelia.backendcore.dto.web.payload.CreateWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.FormFieldPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormSubmissionListPayload;
import org.fennelia.backendcore.dto.web.payload.GetWebFormSubmissionPayload;
import org.fennelia.backendcore.dto.web.payload.SoftDeleteWebFormPayload;
import org.fennelia.backendcore.dto.web.payload.UpdateWebFormPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWebForm;
import org.fennelia.backendcore.entity.DimWebFormField;
import org.fennelia.backendcore.entity.DimWebSite;
import org.fennelia.backendcore.entity.FactWebFormSubmission;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.WebEntityMapper;
import org.fennelia.backendcore.mapper.WebJsonHelper;
import org.fennelia.backendcore.model.enums.AttachableEntityType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimWebSiteRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WebFormFieldRepository;
import org.fennelia.backendcore.repository.WebFormRepository;
import org.fennelia.backendcore.repository.WebFormSubmissionRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * The class-level transaction wraps each public call. Saving the form and its fields in create or
 * update therefore commits or rolls back together when an IllegalArgumentException is thrown part
 * way through.
 */
@Service
@Transactional
public class WebFormService {

    /**
     * Whitelist used by resolveSort. Any other sortBy value is never passed into the Sort, and the
     * list falls back to createdAt descending.
     */
    private static final Set<String> SORTABLE_FIELDS = Set.of("name", "formKey", "createdAt");

    private final WebFormRepository formRepository;
    private final WebFormFieldRepository formFieldRepository;
    private final DimWebSiteRepository siteRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final WebFormSubmissionRepository submissionRepository;
    private final AttachmentService attachmentService;
    private final WebJsonHelper jsonHelper;
    private final WebhookPayloadMapper payloadMapper;
    private final WebEntityMapper entityMapper;

    public WebFormService(WebFormRepository formRepository,
                          WebFormFieldRepository formFieldRepository,
                          DimWebSiteRepository siteRepository,
                          TenantRepository tenantRepository,
                          BusinessRepository businessRepository,
                          WebFormSubmissionRepository submissionRepository,
                          AttachmentService attachmentService,
                          WebJsonHelper jsonHelper,
                          WebhookPayloadMapper payloadMapper,
                          WebEntityMapper entityMapper) {
        this.formRepository = formRepository;
        this.formFieldRepository = formFieldRepository;
        this.siteRepository = siteRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.submissionRepository = submissionRepository;
        this.attachmentService = attachmentService;
        this.jsonHelper = jsonHelper;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The Tenant entity is loaded before the switch because createForm passes it to the entity
     * mapper. A missing tenant therefore fails even for unknown events.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WEB_FORM" -> createForm(payloadMapper.map(body, CreateWebFormPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * requireTenant is called only as a check and its result is discarded. The reads then filter
     * by the tenant id from TenantContext.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WEB_FORM" -> getForm(payloadMapper.map(body, GetWebFormPayload.class));
            case "GET_WEB_FORM_LIST" -> getFormList(payloadMapper.map(body, GetWebFormListPayload.class));
            case "GET_WEB_FORM_SUBMISSION_LIST" -> getSubmissionList(payloadMapper.map(body, GetWebFormSubmissionListPayload.class));
            case "GET_WEB_FORM_SUBMISSION" -> getSubmission(payloadMapper.map(body, GetWebFormSubmissionPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No requireTenant call here. Tenant scoping for update and delete comes only from the
     * tenant-filtered query in getFormById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WEB_FORM" -> updateForm(payloadMapper.map(body, UpdateWebFormPayload.class));
            case "SOFT_DELETE_WEB_FORM" -> softDeleteForm(payloadMapper.map(body, SoftDeleteWebFormPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // --------------- Create ---------------

    private Map<String, Object> createForm(CreateWebFormPayload payload, Tenant tenant) {
        // A null siteId, or a site outside the current tenant, throws before anything is written.
        DimWebSite site = getSiteById(payload.getSiteId());
        // Can return null when TenantContext.effectiveBusiness yields no id, leaving the form
        // without a business.
        Business business = resolveBusiness(payload.getBusinessId());

        // Key uniqueness is checked only among non-deleted forms of the same site. A soft-deleted
        // form's key can be reused, and the same key may exist on other sites.
        if (formRepository.existsBySiteIdAndFormKeyAndIsDeletedFalse(site.getId(), payload.getFormKey())) {
            throw new IllegalArgumentException(
                    "A form with key '" + payload.getFormKey() + "' already exists for this site");
        }

        DimWebForm form = entityMapper.toForm(payload, tenant, business, site);
        // Reassigned so the entity returned by save, carrying the generated id, is what saveFields
        // and the response use.
        form = formRepository.save(form);

        // Runs after the form is persisted so each field can reference the saved form.
        saveFields(form, payload.getFields());

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Form created successfully");
        response.put("formId", form.getId());
        return response;
    }

    // --------------- Read ---------------

    private WebFormDto getForm(GetWebFormPayload payload) {
        DimWebForm form = getFormById(payload.getFormId());
        return toDto(form);
    }

    private Page<WebFormDto> getFormList(GetWebFormListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Passes null instead of an empty or whitespace-only search string.
        String search = blankToNull(payload.getSearch());

        // The sort comes from resolveSort, so an unsupported sortBy silently becomes createdAt
        // descending.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                resolveSort(payload.getSortBy(), payload.getSortDir()));

        Page<DimWebForm> page = formRepository.findForList(
                tenantId, payload.getSiteId(), search, pageable);

        // page.map keeps the paging metadata. toDto issues one field query per form on the page.
        return page.map(this::toDto);
    }

    private Page<WebFormSubmissionDto> getSubmissionList(GetWebFormSubmissionListPayload payload) {
        // Loading the form first rejects a form that is deleted or belongs to another tenant
        // before any submissions are queried.
        DimWebForm form = getFormById(payload.getFormId());
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.DESC, "createdAt"));
        return submissionRepository.findByFormIdOrderByCreatedAtDesc(form.getId(), pageable)
                .map(this::toSubmissionDto);
    }

    private WebFormSubmissionDto getSubmission(GetWebFormSubmissionPayload payload) {
        DimWebForm form = getFormById(payload.getFormId());
        // Matching on both ids ensures the submission belongs to this form. An id from another
        // form is reported as not found.
        FactWebFormSubmission submission = submissionRepository
                .findByIdAndFormId(payload.getSubmissionId(), form.getId())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Submission not found with ID: " + payload.getSubmissionId()));
        return toSubmissionDto(submission);
    }

    /**
     * Parses the stored JSON data into a map and loads attachments by entity type name and
     * submission id. A submission list therefore makes one attachment lookup per row.
     */
    private WebFormSubmissionDto toSubmissionDto(FactWebFormSubmission submission) {
        Map<String, Object> data = jsonHelper.jsonToMap(submission.getDataJson());
        List<AttachmentDto> attachments = attachmentService.list(
                AttachableEntityType.WEB_FORM_SUBMISSION.name(), submission.getId());
        return new WebFormSubmissionDto(
                submission.getId(),
                submission.getForm().getId(),
                data,
                submission.getOpportunityId(),
                attachments,
                submission.getCreatedAt());
    }

    // --------------- Update ---------------

    private Map<String, Object> updateForm(UpdateWebFormPayload payload) {
        DimWebForm form = getFormById(payload.getFormId());
        // A business is resolved only when an id is supplied; otherwise null is handed to the
        // mapper.
        Business business = payload.getBusinessId() != null
                ? resolveBusiness(payload.getBusinessId())
                : null;

        entityMapper.updateForm(payload, business, form);
        formRepository.save(form);

        // A null field list leaves existing fields untouched. A non-null list, even an empty one,
        // deletes every field and inserts the new ones, so field ids change on each replacement.
        if (payload.getFields() != null) {
            formFieldRepository.deleteByFormId(form.getId());
            saveFields(form, payload.getFields());
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Form updated successfully");
        response.put("formId", form.getId());
        return response;
    }

    // --------------- Delete ---------------

    private Map<String, Object> softDeleteForm(SoftDeleteWebFormPayload payload) {
        DimWebForm form = getFormById(payload.getFormId());
        // After this the form is excluded from getFormById and from the key uniqueness check on
        // create.
        form.setIsDeleted(true);
        entityMapper.stampUpdate(form);
        formRepository.save(form);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Form soft deleted successfully");
        response.put("formId", form.getId());
        return response;
    }

    // --------------- Helpers ---------------

    private void saveFields(DimWebForm form, List<FormFieldPayload> fields) {
        // A null list is a no-op. Each field is saved with its own repository call, in list order.
        if (fields == null) return;
        for (FormFieldPayload fieldPayload : fields) {
            DimWebFormField field = entityMapper.toFormField(fieldPayload, form);
            formFieldRepository.save(field);
        }
    }

    /**
     * Fields are ordered by sortOrder, with ties broken by id. Business id and name are null when
     * the form has no business.
     */
    private WebFormDto toDto(DimWebForm form) {
        Business business = form.getBusiness();
        List<WebFormFieldDto> fields = formFieldRepository
                .findByFormIdOrderBySortOrderAscIdAsc(form.getId())
                .stream()
                .map(f -> new WebFormFieldDto(
                        f.getId(), f.getFieldKey(), f.getLabel(),
                        f.getFieldType(), f.getIsRequired(),
                        f.getSortOrder(), f.getConfigJson()))
                .toList();

        return new WebFormDto(
                form.getId(),
                form.getSite().getId(),
                form.getFormKey(),
                form.getName(),
                form.getSuccessMessage(),
                form.getNotifyEmails(),
                form.getIsActive(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                fields,
                form.getCreatedAt(),
                form.getUpdatedAt());
    }

    private Business resolveBusiness(Integer businessId) {
        // The effective id comes from TenantContext rather than directly from the payload. A null
        // result means no business link, while a non-null id must be a non-deleted business of the
        // current tenant.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(businessId);
        if (effectiveBusinessId == null) return null;
        return businessRepository
                .findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException(
                        "Business not found with ID: " + effectiveBusinessId));
    }

    /**
     * A null id is rejected with its own message before any query runs.
     */
    private DimWebSite getSiteById(Long siteId) {
        if (siteId == null) throw new IllegalArgumentException("Site ID is required");
        return siteRepository
                .findByIdAndTenantIdAndIsDeletedFalse(siteId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Site not found with ID: " + siteId));
    }

    /**
     * Same pattern as getSiteById. This query is the only tenant check for update and soft delete.
     */
    private DimWebForm getFormById(Long formId) {
        if (formId == null) throw new IllegalArgumentException("Form ID is required");
        return formRepository
                .findByIdAndTenantIdAndIsDeletedFalse(formId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Form not found with ID: " + formId));
    }

    private Tenant requireTenant() {
        // The tenant id comes from TenantContext, not from the event body.
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    /**
     * Only blank detection trims. A non-blank value is returned unchanged, so " acme " stays "
     * acme ".
     */
    private static String blankToNull(String value) {
        return (value == null || value.trim().isEmpty()) ? null : value;
    }

    /**
     * Example: sortBy "name" with sortDir "ASC" gives name ascending. sortDir null or "up" gives
     * name descending. sortBy "email" gives createdAt descending whatever the direction.
     */
    private static Sort resolveSort(String sortBy, String sortDir) {
        if (sortBy != null && !sortBy.isBlank() && SORTABLE_FIELDS.contains(sortBy)) {
            Sort.Direction dir = "asc".equalsIgnoreCase(sortDir)
                    ? Sort.Direction.ASC
                    : Sort.Direction.DESC;
            return Sort.by(dir, sortBy);
        }
        return Sort.by(Sort.Direction.DESC, "createdAt");
    }
}
