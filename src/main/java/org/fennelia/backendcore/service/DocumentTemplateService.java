/*
 * Handles webhook-style events that create, list, update and soft-delete document templates for
 * the current tenant. The three handlers each match the event name returned by
 * WebhookHeaders.requireEvent against fixed constants, convert the JSON body into the matching
 * payload class, and pass it to a private operation. All lookups are scoped to the tenant id held
 * in TenantContext. Within one tenant and template type, creating or updating a template as
 * default first unsets the existing default.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.documenttemplate.payload.CreateDocumentTemplatePayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.GetDocumentTemplateListPayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.SoftDeleteDocumentTemplatePayload;
import org.fennelia.backendcore.dto.documenttemplate.payload.UpdateDocumentTemplatePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimDocumentTemplate;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.model.enums.DocumentTemplateType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DocumentTemplateRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class DocumentTemplateService {

    private final DocumentTemplateRepository documentTemplateRepository;
    private final BusinessRepository businessRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;

    public DocumentTemplateService(DocumentTemplateRepository documentTemplateRepository,
                                   BusinessRepository businessRepository,
                                   TenantRepository tenantRepository,
                                   WebhookPayloadMapper payloadMapper) {
        this.documentTemplateRepository = documentTemplateRepository;
        this.businessRepository = businessRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
    }

    /**
     * requireTenant runs before the switch, so a missing tenant fails even for an unknown event;
     * the loaded Tenant is attached to the new template.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_DOCUMENT_TEMPLATE" ->
                createDocumentTemplate(payloadMapper.map(body, CreateDocumentTemplatePayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is only checked for existence here; the list query reads the id again from
        // TenantContext.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_DOCUMENT_TEMPLATE_LIST" ->
                getDocumentTemplateList(payloadMapper.map(body, GetDocumentTemplateListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Both branches reach getById, which filters by the current tenant id, so a template from
     * another tenant is reported as not found.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_DOCUMENT_TEMPLATE" ->
                updateDocumentTemplate(payloadMapper.map(body, UpdateDocumentTemplatePayload.class));
            case "SOFT_DELETE_DOCUMENT_TEMPLATE" ->
                softDeleteDocumentTemplate(payloadMapper.map(body, SoftDeleteDocumentTemplatePayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createDocumentTemplate(CreateDocumentTemplatePayload payload, Tenant tenant) {
        // The type must resolve to a DocumentTemplateType, and the constant's name() is what gets
        // stored, so list queries compare against that form.
        DocumentTemplateType type = DocumentTemplateType.fromName(payload.getType())
                .orElseThrow(() -> new IllegalArgumentException("Invalid template type: " + payload.getType()));
        // Names that are null, empty or only whitespace are rejected, but an accepted name is
        // stored as given, untrimmed.
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Name is required");
        }

        DimDocumentTemplate template = new DimDocumentTemplate();
        template.setTenant(tenant);
        template.setType(type.name());
        template.setName(payload.getName());
        template.setBodyHtml(payload.getBodyHtml());

        // A null isDefault counts as false.
        boolean isDefault = Boolean.TRUE.equals(payload.getIsDefault());

        // The business is optional; when given, it must belong to the same tenant and not be
        // soft-deleted. This check runs before the old default is cleared, so a bad id throws
        // before any existing default is touched.
        if (payload.getBusinessId() != null) {
            Business business = businessRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenant.getId())
                    .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + payload.getBusinessId()));
            template.setBusiness(business);
        }

        if (isDefault) {
            // The existing default is looked up by tenant and type only, not by business, so at
            // most one default is kept per tenant and type across all businesses.
            clearExistingDefault(tenant.getId(), type.name());
        }
        template.setIsDefault(isDefault);
        template.setIsDeleted(false);
        template.setCreatedAt(Instant.now());
        template.setCreatedBy(TenantContext.getCurrentUser());
        template.setUpdatedAt(Instant.now());
        template = documentTemplateRepository.save(template);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Document template created successfully");
        response.put("documentTemplateId", template.getId());
        return response;
    }

    private List<DimDocumentTemplate> getDocumentTemplateList(GetDocumentTemplateListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // A blank or missing type returns every non-deleted template for the tenant; otherwise the
        // type is trimmed and upper-cased, so " invoice " is queried as "INVOICE".
        if (payload.getType() != null && !payload.getType().trim().isEmpty()) {
            return documentTemplateRepository.findByTenantIdAndTypeAndIsDeletedFalse(
                    tenantId, payload.getType().trim().toUpperCase());
        }
        return documentTemplateRepository.findByTenantIdAndIsDeletedFalse(tenantId);
    }

    private Map<String, Object> updateDocumentTemplate(UpdateDocumentTemplatePayload payload) {
        DimDocumentTemplate template = getById(payload.getDocumentTemplateId());

        // Null fields in the payload mean "leave unchanged", so an update can touch only some of
        // the fields.
        if (payload.getName() != null) {
            template.setName(payload.getName());
        }
        if (payload.getBodyHtml() != null) {
            template.setBodyHtml(payload.getBodyHtml());
        }
        // isDefault has three states: true replaces the current default of the same type, false
        // only unsets this template, and null leaves the flag alone.
        if (Boolean.TRUE.equals(payload.getIsDefault())) {
            clearExistingDefault(template.getTenant().getId(), template.getType());
            template.setIsDefault(true);
        } else if (Boolean.FALSE.equals(payload.getIsDefault())) {
            template.setIsDefault(false);
        }

        template.setUpdatedAt(Instant.now());
        template.setUpdatedBy(TenantContext.getCurrentUser());
        documentTemplateRepository.save(template);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Document template updated successfully");
        response.put("documentTemplateId", template.getId());
        return response;
    }

    private Map<String, Object> softDeleteDocumentTemplate(SoftDeleteDocumentTemplatePayload payload) {
        // Only the deleted flag changes. Later getById calls filter out deleted rows, so deleting
        // the same id a second time throws "not found".
        DimDocumentTemplate template = getById(payload.getDocumentTemplateId());
        template.setIsDeleted(true);
        template.setUpdatedAt(Instant.now());
        template.setUpdatedBy(TenantContext.getCurrentUser());
        documentTemplateRepository.save(template);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Document template soft deleted successfully");
        response.put("documentTemplateId", template.getId());
        return response;
    }

    /**
     * The query skips deleted templates, so a soft-deleted template that still carries
     * isDefault=true is never cleared here.
     */
    private void clearExistingDefault(Integer tenantId, String type) {
        documentTemplateRepository.findByTenantIdAndTypeAndIsDefaultTrueAndIsDeletedFalse(tenantId, type)
                .ifPresent(existing -> {
                    existing.setIsDefault(false);
                    documentTemplateRepository.save(existing);
                });
    }

    /**
     * A null id is rejected before the repository call so the caller gets a clear message instead
     * of a lookup on null.
     */
    private DimDocumentTemplate getById(Long id) {
        if (id == null) {
            throw new IllegalArgumentException("Document template ID is required");
        }
        return documentTemplateRepository.findByIdAndTenantIdAndIsDeletedFalse(id, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Document template not found with ID: " + id));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
