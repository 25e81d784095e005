/*
 * Handles project workitem webhook events that create, read, list, update and soft-delete tasks
 * belonging to a project of the current tenant. Each public handler normalizes the event, maps the
 * JSON body into the matching payload and switches to a private operation, rejecting unknown event
 * names. Every lookup is scoped by the tenant id in TenantContext and excludes deleted rows.
 * Updates run the workflow status rule check before saving and the automation rules after it. Both
 * receive the status the workitem had before the change.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.project.payload.CreateWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemListPayload;
import org.fennelia.backendcore.dto.project.payload.GetWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemPayload;
import org.fennelia.backendcore.dto.shared.TenantEntityCommand;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.mapper.ProjectEntityMapper;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.FactProjectTaskRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class WorkitemService {

    private final FactProjectTaskRepository factProjectTaskRepository;
    private final DimProjectRepository dimProjectRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    private final ProjectEntityMapper entityMapper;
    private final WorkflowStatusRuleService workflowStatusRuleService;
    private final AutomationRuleService automationRuleService;

    public WorkitemService(FactProjectTaskRepository factProjectTaskRepository,
                           DimProjectRepository dimProjectRepository,
                           TenantRepository tenantRepository,
                           WebhookPayloadMapper payloadMapper,
                           ProjectEntityMapper entityMapper,
                           WorkflowStatusRuleService workflowStatusRuleService,
                           AutomationRuleService automationRuleService) {
        this.factProjectTaskRepository = factProjectTaskRepository;
        this.dimProjectRepository = dimProjectRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
        this.workflowStatusRuleService = workflowStatusRuleService;
        this.automationRuleService = automationRuleService;
    }

    /**
     * The tenant row is loaded before mapping, so an unknown tenant fails first. The entity is
     * then passed to createWorkitem in a TenantEntityCommand.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();
        return switch (normalizedEvent) {
            case "CREATE_WORKITEM" -> createWorkitem(TenantEntityCommand.of(payloadMapper.map(body, CreateWorkitemPayload.class), tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Only confirms that the tenant exists; the queries below use the tenant id directly.
     */
    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        requireTenant();
        return switch (normalizedEvent) {
            case "GET_WORKITEM" -> getWorkitem(payloadMapper.map(body, GetWorkitemPayload.class));
            case "GET_WORKITEM_LIST" -> getWorkitemList(payloadMapper.map(body, GetWorkitemListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded here; getWorkitemById still scopes the target to the current tenant
     * id.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "UPDATE_WORKITEM" -> updateWorkitem(payloadMapper.map(body, UpdateWorkitemPayload.class));
            case "SOFT_DELETE_WORKITEM" -> softDeleteWorkitem(payloadMapper.map(body, SoftDeleteWorkitemPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * Project id, title, type, status and priority are all required, with blank strings treated as
     * missing. The project must be a non-deleted project of the same tenant before the mapper
     * builds the task.
     */
    private Map<String, Object> createWorkitem(TenantEntityCommand<CreateWorkitemPayload> command) {
        CreateWorkitemPayload payload = command.payload();
        if (payload.getProjectId() == null) {
            throw new IllegalArgumentException("Project ID is required");
        }
        if (payload.getTitle() == null || payload.getTitle().trim().isEmpty()) {
            throw new IllegalArgumentException("Workitem title is required");
        }
        if (payload.getType() == null || payload.getType().trim().isEmpty()) {
            throw new IllegalArgumentException("Workitem type is required");
        }
        if (payload.getStatus() == null || payload.getStatus().trim().isEmpty()) {
            throw new IllegalArgumentException("Workitem status is required");
        }
        if (payload.getPriority() == null || payload.getPriority().trim().isEmpty()) {
            throw new IllegalArgumentException("Workitem priority is required");
        }
        Integer tenantId = command.tenant().getId();
        DimProject project = dimProjectRepository
                .findByIdAndTenantIdAndIsDeletedFalse(payload.getProjectId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Project not found with ID: " + payload.getProjectId()));

        FactProjectTask workitem = entityMapper.toWorkitem(payload, command.tenant(), project);
        // Save returns the persisted instance, whose generated id goes into the response.
        workitem = factProjectTaskRepository.save(workitem);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Workitem created successfully");
        response.put("workitemId", workitem.getId());
        return response;
    }

    private FactProjectTask getWorkitem(GetWorkitemPayload payload) {
        return getWorkitemById(payload.getWorkitemId());
    }

    /**
     * The filters are exclusive and checked in order: a project id wins, then a non-blank status,
     * else all workitems of the tenant. A request with projectId 7 and status Done therefore lists
     * every workitem of project 7, whatever its status.
     */
    private Page<FactProjectTask> getWorkitemList(GetWorkitemListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());
        if (payload.getProjectId() != null) {
            return factProjectTaskRepository.findByTenantIdAndProjectIdAndIsDeletedFalse(tenantId, payload.getProjectId(), pageable);
        }
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return factProjectTaskRepository.findByTenantIdAndStatusAndIsDeletedFalse(tenantId, payload.getStatus(), pageable);
        }
        return factProjectTaskRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    /**
     * The status is read before the mapper overwrites fields, because both rule services compare
     * against it.
     */
    private Map<String, Object> updateWorkitem(UpdateWorkitemPayload payload) {
        FactProjectTask workitem = getWorkitemById(payload.getWorkitemId());
        String previousStatus = workitem.getStatus();
        entityMapper.updateWorkitem(payload, workitem);
        // Runs before the save, so if the rule check throws, nothing is written and the
        // transaction rolls back.
        workflowStatusRuleService.checkStatusChange(workitem, previousStatus);
        factProjectTaskRepository.save(workitem);
        // Automation rules are evaluated after the save, within the same transaction. They receive
        // the updated workitem and its previous status.
        automationRuleService.evaluateStatusChanged(workitem, previousStatus);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Workitem updated successfully");
        response.put("workitemId", workitem.getId());
        return response;
    }

    /**
     * Sets the deleted flag instead of removing the row. Every lookup here then skips the row, so
     * a second delete of the same id fails as not found.
     */
    private Map<String, Object> softDeleteWorkitem(SoftDeleteWorkitemPayload payload) {
        FactProjectTask workitem = getWorkitemById(payload.getWorkitemId());
        workitem.setIsDeleted(true);
        entityMapper.stampUpdate(workitem);
        factProjectTaskRepository.save(workitem);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Workitem soft deleted successfully");
        response.put("workitemId", workitem.getId());
        return response;
    }

    /**
     * Common lookup for all workitem operations. A null id is rejected, and an id that is missing,
     * deleted or in another tenant raises not found.
     */
    private FactProjectTask getWorkitemById(Long workitemId) {
        if (workitemId == null) {
            throw new IllegalArgumentException("Workitem ID is required");
        }
        return factProjectTaskRepository
                .findByIdAndTenantIdAndIsDeletedFalse(workitemId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Workitem not found with ID: " + workitemId));
    }

    /**
     * Resolves the current tenant id to its row, or fails with IllegalArgumentException.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
