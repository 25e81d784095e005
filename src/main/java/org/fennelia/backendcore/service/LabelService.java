/*
 * Handles label webhook events for the current tenant and returns response objects for them. The
 * three handle methods check the event name and dispatch to a private handler, which maps the JSON
 * body onto a payload class. Every handler reads the tenant id, and where it is needed the user
 * id, from TenantContext. Queries are scoped to that tenant id and to rows whose delete flag is
 * false. Each write stamps audit times and the acting user. Update and delete first pass an admin
 * check.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.ConflictException;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.label.LabelDto;
import org.fennelia.backendcore.dto.label.payload.CreateLabelPayload;
import org.fennelia.backendcore.dto.label.payload.GetLabelListPayload;
import org.fennelia.backendcore.dto.label.payload.SoftDeleteLabelPayload;
import org.fennelia.backendcore.dto.label.payload.UpdateLabelPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimLabel;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimLabelRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Labels shared across the whole tenant. The optional {@code businessId}
 * only records the business the label was created under.
 *
 * Any authenticated user within the tenant can create and list labels, but
 * only a Tenant Admin (or Super Admin) may rename, recolour or delete one.
 */
@Service
@Transactional
public class LabelService {

    private final DimLabelRepository labelRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final UserRepository userRepository;
    /**
     * Converts the raw webhook JsonNode into the typed payload class each handler needs.
     */
    private final WebhookPayloadMapper payloadMapper;

    public LabelService(DimLabelRepository labelRepository,
                        TenantRepository tenantRepository,
                        BusinessRepository businessRepository,
                        UserRepository userRepository,
                        WebhookPayloadMapper payloadMapper) {
        this.labelRepository = labelRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.userRepository = userRepository;
        this.payloadMapper = payloadMapper;
    }

    // ==================================================================
    // Webhook entry points
    // ==================================================================

    public Object handleEvent(String event, JsonNode body) {
        // The switch matches on the value returned here, not on the raw header string.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The tenant is loaded before the switch, so a missing tenant fails with
        // IllegalArgumentException even when the event name is unknown.
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_LABEL" -> createLabel(payloadMapper.map(body, CreateLabelPayload.class), tenant);
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The loaded tenant is discarded; this call only confirms that the context tenant exists.
        // The list query reads the tenant id straight from TenantContext.
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_LABEL_LIST" -> getLabelList(payloadMapper.map(body, GetLabelListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // No tenant row is loaded here. Each handler runs the admin check and then looks up the
        // label by the context tenant id.
        return switch (normalizedEvent) {
            case "UPDATE_LABEL" -> updateLabel(payloadMapper.map(body, UpdateLabelPayload.class));
            case "SOFT_DELETE_LABEL" -> softDeleteLabel(payloadMapper.map(body, SoftDeleteLabelPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    // ==================================================================
    // CREATE_LABEL
    // ==================================================================

    private Map<String, Object> createLabel(CreateLabelPayload payload, Tenant tenant) {
        // businessId is optional; without one the label has no origin business.
        Integer effectiveBusinessId = TenantContext.effectiveBusiness(payload.getBusinessId());
        // The business must belong to this tenant and not be deleted, or creation fails with
        // IllegalArgumentException. A null effective id leaves the label with a null business.
        Business business = effectiveBusinessId != null
                ? businessRepository.findByIdAndTenantIdAndIsDeletedFalse(effectiveBusinessId, tenant.getId())
                .orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + effectiveBusinessId))
                : null;

        // One instant is used for both timestamps, so a new label has createdAt equal to
        // updatedAt.
        Instant now = Instant.now();
        DimLabel label = new DimLabel();
        label.setTenant(tenant);
        label.setBusiness(business);
        // The name must be non-null and is stored trimmed, so "  Urgent " is saved as "Urgent".
        label.setName(payload.getName().trim());
        label.setColor(payload.getColor());
        label.setIsDeleted(false);
        label.setCreatedAt(now);
        label.setUpdatedAt(now);
        label.setCreatedBy(TenantContext.getCurrentUser());

        try {
            // Reassigning to the returned entity makes getId below yield the generated id.
            label = labelRepository.save(label);
        } catch (DataIntegrityViolationException e) {
            // A duplicate name violates the unique constraint.
            throw new ConflictException("A label named '" + payload.getName() + "' already exists");
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Label created successfully");
        response.put("labelId", label.getId());
        // The response carries the id twice: on its own as labelId and inside the mapped DTO.
        response.put("label", toDto(label));
        return response;
    }

    // ==================================================================
    // GET_LABEL_LIST / reads
    // ==================================================================

    private Page<LabelDto> getLabelList(GetLabelListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // A whitespace-only search such as "   " is passed on as null, the same as sending no
        // search.
        String search = blankToNull(payload.getSearch());
        // The page index is zero-based and results are sorted by name ascending. PageRequest.of
        // throws IllegalArgumentException for a negative page or for a size below one.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize(),
                Sort.by(Sort.Direction.ASC, "name"));

        // Page.map converts only the content to DTOs and keeps the total count and paging
        // metadata.
        return labelRepository.findForList(tenantId, search, pageable).map(this::toDto);
    }

    /** Full catalogue, unpaged, ordered by name. */
    public List<LabelDto> getAllLabels() {
        // This read is scoped to the current tenant and skips deleted labels, like the paged list.
        Integer tenantId = TenantContext.getCurrentTenant();
        return labelRepository.findByTenantIdAndIsDeletedFalseOrderByNameAsc(tenantId)
                .stream().map(this::toDto).toList();
    }

    // ==================================================================
    // UPDATE_LABEL / SOFT_DELETE_LABEL
    // ==================================================================

    private Map<String, Object> updateLabel(UpdateLabelPayload payload) {
        // The role check runs before the lookup, so a non-admin gets the unauthorized error even
        // for a label id that does not exist.
        requireAtLeastTenantAdmin();
        DimLabel label = getLabelById(payload.getLabelId());

        // Fields left null in the payload keep their stored values, so sending only a colour
        // leaves the name unchanged.
        if (payload.getName() != null) label.setName(payload.getName().trim());
        if (payload.getColor() != null) label.setColor(payload.getColor());
        // The audit fields are stamped even when the payload changes neither name nor colour.
        label.setUpdatedAt(Instant.now());
        label.setUpdatedBy(TenantContext.getCurrentUser());

        // Renaming to a name already in use surfaces as a conflict. If only the colour was sent,
        // the message shows the name as "null".
        // Flushed here, so a clash with the unique name raises inside the try and not at commit.
        try {
            labelRepository.saveAndFlush(label);
        } catch (DataIntegrityViolationException e) {
            throw new ConflictException("A label named '" + payload.getName() + "' already exists");
        }

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Label updated successfully");
        response.put("labelId", label.getId());
        return response;
    }

    private Map<String, Object> softDeleteLabel(SoftDeleteLabelPayload payload) {
        requireAtLeastTenantAdmin();
        DimLabel label = getLabelById(payload.getLabelId());

        // The row is kept and only flagged. Because getLabelById skips flagged rows, deleting the
        // same label again fails with "Label not found".
        label.setIsDeleted(true);
        label.setUpdatedAt(Instant.now());
        label.setUpdatedBy(TenantContext.getCurrentUser());
        labelRepository.save(label);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Label deleted successfully");
        // Only the id is returned; the response carries no label DTO.
        response.put("labelId", label.getId());
        return response;
    }

    // ==================================================================
    // Mapping
    // ==================================================================

    private LabelDto toDto(DimLabel l) {
        // A label created without a business maps to a DTO with null business id and null business
        // name.
        Business business = l.getBusiness();
        return new LabelDto(
                l.getId(),
                l.getName(),
                l.getColor(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                l.getCreatedAt(),
                l.getUpdatedAt());
    }

    // ==================================================================
    // Lookups / access
    // ==================================================================

    DimLabel getLabelById(Long labelId) {
        // A null id is rejected before any query runs. The lookup filters by the context tenant
        // and the delete flag, so a label from another tenant gives the same not-found error as a
        // missing one.
        if (labelId == null) {
            throw new IllegalArgumentException("Label ID is required");
        }
        return labelRepository
                .findByIdAndTenantIdAndIsDeletedFalse(labelId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Label not found with ID: " + labelId));
    }

    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant id comes only from TenantContext and is never taken from the request body.
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }

    private User requireAtLeastTenantAdmin() {
        // The caller must be a non-deleted user of the current tenant. Otherwise the check fails
        // with IllegalArgumentException rather than the unauthorized exception.
        Integer userId = TenantContext.getCurrentUser();
        User caller = userRepository
                .findByIdAndTenantIdAndIsDeletedFalse(userId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        // Both TENANT_ADMIN and SUPER_ADMIN pass; every other user type is refused.
        if (caller.getUserType() != UserType.TENANT_ADMIN && caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only a Tenant Admin can rename or delete labels");
        }
        return caller;
    }

    private static String blankToNull(String value) {
        // A non-blank value is returned as given, without trimming, so " red " stays " red ".
        return value == null || value.trim().isEmpty() ? null : value;
    }
}
