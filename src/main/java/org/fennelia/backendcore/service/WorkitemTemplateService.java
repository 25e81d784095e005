/*
 * Handles webhook-style events that create, list, update and soft-delete workitem templates for
 * the current tenant. Each public handler normalizes the event name with
 * WebhookHeaders.requireEvent, maps the JSON body into a typed payload with WebhookPayloadMapper,
 * and sends it to one private operation. Every operation reads the tenant and user from
 * TenantContext, so that context must be set before a handler is called. Type and priority are
 * checked case-insensitively against fixed lists. Template and business lookups are limited to the
 * current tenant and skip rows flagged as deleted.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.project.payload.CreateWorkitemTemplatePayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemTemplateListPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteWorkitemTemplatePayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemTemplatePayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimWorkitemTemplate;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.WorkitemTemplateRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class WorkitemTemplateService {

	/**
	 * Matching ignores case, so "bug" passes validation, but the value is stored exactly as sent
	 * rather than rewritten to "Bug".
	 */
	private static final List<String> VALID_TEMPLATE_TYPES = List.of(
			"Feature", "PBI", "Task", "Bug", "Spike", "Milestone", "Activity",
			"Deliverable", "Goal", "ToDo", "ActionItem");

	/**
	 * Also matched ignoring case, so "HIGH" is accepted and saved as "HIGH".
	 */
	private static final List<String> VALID_PRIORITIES = List.of(
			"Low", "Medium", "High", "Critical");

	private final WorkitemTemplateRepository workitemTemplateRepository;
	private final BusinessRepository businessRepository;
	private final TenantRepository tenantRepository;
	private final WebhookPayloadMapper payloadMapper;

	public WorkitemTemplateService(
			WorkitemTemplateRepository workitemTemplateRepository,
			BusinessRepository businessRepository,
			TenantRepository tenantRepository,
			WebhookPayloadMapper payloadMapper) {
		this.workitemTemplateRepository = workitemTemplateRepository;
		this.businessRepository = businessRepository;
		this.tenantRepository = tenantRepository;
		this.payloadMapper = payloadMapper;
	}

	/**
	 * The event name is checked first and the tenant second, so an unknown event for a missing
	 * tenant fails with the tenant error. The Tenant entity is loaded here because creation
	 * attaches it to the new template.
	 */
	public Object handleEvent(String event, JsonNode body) {
		String normalizedEvent = WebhookHeaders.requireEvent(event);
		Tenant tenant = requireTenant();
		switch (normalizedEvent) {
			case "CREATE_WORKITEM_TEMPLATE":
				return createWorkitemTemplate(payloadMapper.map(body, CreateWorkitemTemplatePayload.class), tenant);
			default:
				throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
		}
	}

	/**
	 * requireTenant runs only to fail early when the tenant row is absent. The list query itself
	 * filters by the tenant id taken from TenantContext.
	 */
	public Object handleGetEvent(String event, JsonNode body) {
		String normalizedEvent = WebhookHeaders.requireEvent(event);
		requireTenant();
		switch (normalizedEvent) {
			case "GET_WORKITEM_TEMPLATE_LIST":
				return getWorkitemTemplateList(payloadMapper.map(body, GetWorkitemTemplateListPayload.class));
			default:
				throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
		}
	}

	/**
	 * No tenant lookup happens here. Tenant scoping comes from getTemplateById, which finds only
	 * templates of the current tenant.
	 */
	public Object handlePutEvent(String event, JsonNode body) {
		String normalizedEvent = WebhookHeaders.requireEvent(event);
		return switch (normalizedEvent) {
			case "UPDATE_WORKITEM_TEMPLATE" -> updateWorkitemTemplate(payloadMapper.map(body, UpdateWorkitemTemplatePayload.class));
			case "SOFT_DELETE_WORKITEM_TEMPLATE" -> softDeleteWorkitemTemplate(payloadMapper.map(body, SoftDeleteWorkitemTemplatePayload.class));
			default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
		};
	}

	/**
	 * A null type or priority passes validation, because both validators skip null, and is saved
	 * as null. A business link is optional.
	 */
	private Map<String, Object> createWorkitemTemplate(CreateWorkitemTemplatePayload p, Tenant tenant) {
		validateType(p.getType());
		validatePriority(p.getDefaultPriority());

		DimWorkitemTemplate template = new DimWorkitemTemplate();
		template.setTenant(tenant);
		template.setType(p.getType());
		template.setName(p.getName());
		template.setDefaultTitle(p.getDefaultTitle());
		template.setDefaultDescription(p.getDefaultDescription());
		template.setDefaultPriority(p.getDefaultPriority());
		template.setDefaultEstimateHours(p.getDefaultEstimateHours());

		if (p.getBusinessId() != null) {
			template.setBusiness(resolveBusiness(p.getBusinessId(), tenant.getId()));
		}

		template.setIsDeleted(false);
		template.setCreatedAt(Instant.now());
		template.setCreatedBy(TenantContext.getCurrentUser());
		template.setUpdatedAt(Instant.now());

		// The instance returned by save is kept because it carries the generated id that goes into
		// the response.
		template = workitemTemplateRepository.save(template);

		Map<String, Object> output = new HashMap<>();
		output.put("message", "Workitem template created successfully");
		output.put("templateId", template.getId());
		return output;
	}

	private List<Map<String, Object>> getWorkitemTemplateList(GetWorkitemTemplateListPayload p) {
		Integer tenantId = TenantContext.getCurrentTenant();
		// A blank or whitespace-only filter such as "  " becomes null, which lists all non-deleted
		// templates of the tenant.
		String type = blankToNull(p.getType());

		List<DimWorkitemTemplate> templates = type != null
				? workitemTemplateRepository.findByTenantIdAndTypeAndIsDeletedFalse(tenantId, type)
				: workitemTemplateRepository.findByTenantIdAndIsDeletedFalse(tenantId);

		// Sorting ignores case, so "alpha" comes before "Beta"; templates without a name sort last.
		return templates.stream()
				.sorted(Comparator.comparing(DimWorkitemTemplate::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER)))
				.map(this::toDto)
				.toList();
	}

	/**
	 * Applies a partial update: a null field in the payload keeps the stored value, so no field
	 * can be cleared to null this way.
	 */
	private Map<String, Object> updateWorkitemTemplate(UpdateWorkitemTemplatePayload p) {
		DimWorkitemTemplate template = getTemplateById(p.getTemplateId());
		Integer tenantId = TenantContext.getCurrentTenant();

		// Both checks run before any setter, so an invalid type or priority aborts the update with
		// no field changed.
		if (p.getType() != null) validateType(p.getType());
		if (p.getDefaultPriority() != null) validatePriority(p.getDefaultPriority());

		if (p.getType() != null) template.setType(p.getType());
		if (p.getName() != null) template.setName(p.getName());
		if (p.getDefaultTitle() != null) template.setDefaultTitle(p.getDefaultTitle());
		if (p.getDefaultDescription() != null) template.setDefaultDescription(p.getDefaultDescription());
		if (p.getDefaultPriority() != null) template.setDefaultPriority(p.getDefaultPriority());
		if (p.getDefaultEstimateHours() != null) {
			template.setDefaultEstimateHours(p.getDefaultEstimateHours());
		}
		// A business can be replaced by another business of the same tenant but never removed.
		if (p.getBusinessId() != null) {
			template.setBusiness(resolveBusiness(p.getBusinessId(), tenantId));
		}
		template.setUpdatedAt(Instant.now());
		template.setUpdatedBy(TenantContext.getCurrentUser());

		workitemTemplateRepository.save(template);

		Map<String, Object> output = new HashMap<>();
		output.put("message", "Workitem template updated successfully");
		output.put("templateId", template.getId());
		return output;
	}

	/**
	 * Only sets the deleted flag and keeps the row. Afterwards getTemplateById no longer finds it,
	 * so deleting the same id again throws "not found".
	 */
	private Map<String, Object> softDeleteWorkitemTemplate(SoftDeleteWorkitemTemplatePayload p) {
		DimWorkitemTemplate template = getTemplateById(p.getTemplateId());
		template.setIsDeleted(true);
		template.setUpdatedAt(Instant.now());
		template.setUpdatedBy(TenantContext.getCurrentUser());
		workitemTemplateRepository.save(template);

		Map<String, Object> output = new HashMap<>();
		output.put("message", "Workitem template soft deleted successfully");
		output.put("templateId", template.getId());
		return output;
	}

	/**
	 * Flattens the business link to its id and name, and puts null in both keys when no business
	 * is linked.
	 */
	private Map<String, Object> toDto(DimWorkitemTemplate t) {
		Business business = t.getBusiness();
		Map<String, Object> dto = new HashMap<>();
		dto.put("id", t.getId());
		dto.put("type", t.getType());
		dto.put("name", t.getName());
		dto.put("defaultTitle", t.getDefaultTitle());
		dto.put("defaultDescription", t.getDefaultDescription());
		dto.put("defaultPriority", t.getDefaultPriority());
		dto.put("defaultEstimateHours", t.getDefaultEstimateHours());
		dto.put("businessId", business != null ? business.getId() : null);
		dto.put("businessName", business != null ? business.getName() : null);
		dto.put("createdAt", t.getCreatedAt());
		return dto;
	}

	/**
	 * Requires the business to belong to the given tenant and not be deleted. An id from another
	 * tenant produces the same "not found" error as an id that does not exist.
	 */
	private Business resolveBusiness(Integer businessId, Integer tenantId) {
		return businessRepository
				.findByIdAndTenantIdAndIsDeletedFalse(businessId, tenantId)
				.orElseThrow(() -> new IllegalArgumentException("Business not found with ID: " + businessId));
	}

	/**
	 * Rejects a null id before querying. The lookup filters by the current tenant, so templates of
	 * other tenants act as if absent.
	 */
	private DimWorkitemTemplate getTemplateById(Long templateId) {
		if (templateId == null) {
			throw new IllegalArgumentException("Template ID is required");
		}
		return workitemTemplateRepository
				.findByIdAndTenantIdAndIsDeletedFalse(templateId, TenantContext.getCurrentTenant())
				.orElseThrow(() -> new IllegalArgumentException("Workitem template not found with ID: " + templateId));
	}

	private Tenant requireTenant() {
		Integer tenantId = TenantContext.getCurrentTenant();
		return tenantRepository.findById(tenantId)
				.orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
	}

	/**
	 * Null is allowed here so that callers decide whether the field is required. The error message
	 * lists every allowed value.
	 */
	private void validateType(String type) {
		if (type != null && VALID_TEMPLATE_TYPES.stream().noneMatch(type::equalsIgnoreCase)) {
			throw new IllegalArgumentException("Invalid type: '" + type + "'. Must be one of: " + String.join(", ", VALID_TEMPLATE_TYPES));
		}
	}

	private void validatePriority(String priority) {
		if (priority != null && VALID_PRIORITIES.stream().noneMatch(priority::equalsIgnoreCase)) {
			throw new IllegalArgumentException("Invalid priority: '" + priority + "'. Must be one of: " + String.join(", ", VALID_PRIORITIES));
		}
	}

	/**
	 * A non-blank value is returned without trimming, so " Bug " reaches the repository filter
	 * with its spaces.
	 */
	private static String blankToNull(String value) {
		return value != null && !value.trim().isEmpty() ? value : null;
	}
}
