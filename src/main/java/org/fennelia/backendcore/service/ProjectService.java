/*
 * Handles project webhook events against DimProject through Spring Data, with ProjectEntityMapper
 * building, updating and stamping entities. The create and read handlers load the current Tenant
 * row first, so an unknown tenant fails before the body is mapped. The update and delete handler
 * skips that step, but every lookup goes through getProjectById, which matches the tenant id and
 * excludes soft-deleted rows. Soft-deleting a project also flags its active FactProjectTask rows
 * in the same transaction and reports how many were flagged.
 */
package org.fennelia.backendcore.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.project.payload.CreateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.GetProjectListPayload;
import org.fennelia.backendcore.dto.project.payload.GetProjectPayload;
import org.fennelia.backendcore.dto.project.payload.SoftDeleteProjectPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateProjectPayload;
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
public class ProjectService {

    private final DimProjectRepository projectRepository;
    /**
     * Queried by tenant and project so that a project soft delete can cascade to its tasks.
     */
    private final FactProjectTaskRepository factProjectTaskRepository;
    private final TenantRepository tenantRepository;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * Builds new projects from the create payload, applies update payloads, and stamps update
     * metadata on projects and tasks.
     */
    private final ProjectEntityMapper entityMapper;

    public ProjectService(DimProjectRepository projectRepository,
            FactProjectTaskRepository factProjectTaskRepository,
            TenantRepository tenantRepository,
            WebhookPayloadMapper payloadMapper,
            ProjectEntityMapper entityMapper) {
        this.projectRepository = projectRepository;
        this.factProjectTaskRepository = factProjectTaskRepository;
        this.tenantRepository = tenantRepository;
        this.payloadMapper = payloadMapper;
        this.entityMapper = entityMapper;
    }

    /**
     * The steps run in order: the event name is checked first, then the tenant row is loaded, and
     * the body is mapped only for a matching case. The loaded Tenant travels with the payload in a
     * TenantEntityCommand, so the mapper can attach it to the new project.
     */
    public Object handleEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        Tenant tenant = requireTenant();

        return switch (normalizedEvent) {
            case "CREATE_PROJECT" -> createProject(TenantEntityCommand.of(
                    payloadMapper.map(body, CreateProjectPayload.class),
                    tenant));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        // The returned Tenant is discarded; the call only makes a missing tenant row fail the
        // read.
        requireTenant();

        return switch (normalizedEvent) {
            case "GET_PROJECT" -> getProject(payloadMapper.map(body, GetProjectPayload.class));
            case "GET_PROJECT_LIST" -> getProjectList(payloadMapper.map(body, GetProjectListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    /**
     * No tenant row is loaded here; update and delete get their tenant scoping from the
     * id-and-tenant lookup in getProjectById.
     */
    public Object handlePutEvent(String event, JsonNode body) {
        String normalizedEvent = WebhookHeaders.requireEvent(event);

        return switch (normalizedEvent) {
            case "UPDATE_PROJECT" -> updateProject(payloadMapper.map(body, UpdateProjectPayload.class));
            case "SOFT_DELETE_PROJECT"
                -> softDeleteProject(payloadMapper.map(body, SoftDeleteProjectPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + normalizedEvent);
        };
    }

    private Map<String, Object> createProject(TenantEntityCommand<CreateProjectPayload> command) {
        CreateProjectPayload payload = command.payload();

        // ‚îÄ‚îÄ Validation ‚îÄ‚îÄ
        if (payload.getName() == null || payload.getName().trim().isEmpty()) {
            throw new IllegalArgumentException("Project name is required");
        }
        if (payload.getType() == null || payload.getType().trim().isEmpty()) {
            throw new IllegalArgumentException("Project type is required");
        }
        if (payload.getStatus() == null || payload.getStatus().trim().isEmpty()) {
            throw new IllegalArgumentException("Project status is required");
        }
        if (payload.getPriority() == null || payload.getPriority().trim().isEmpty()) {
            throw new IllegalArgumentException("Project priority is required");
        }

        // The mapper receives the tenant carried by the command, not a fresh lookup.
        DimProject project = entityMapper.toProject(payload, command.tenant());

        // save returns the persisted instance that carries the generated id; it is reassigned so
        // the response reads the id from that instance.
        project = projectRepository.save(project);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Project created successfully");
        response.put("projectId", project.getId());

        return response;
    }

    private DimProject getProject(GetProjectPayload payload) {
        return getProjectById(payload.getProjectId());
    }

    private Page<DimProject> getProjectList(GetProjectListPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The page is zero-based and the size must be at least one, or PageRequest.of throws.
        Pageable pageable = PageRequest.of(payload.getPage(), payload.getSize());

        // A blank status counts as no filter; a non-blank status is passed as given, without
        // trimming.
        if (payload.getStatus() != null && !payload.getStatus().trim().isEmpty()) {
            return projectRepository.findByTenantIdAndStatusAndIsDeletedFalse(
                    tenantId, payload.getStatus(), pageable);
        }

        return projectRepository.findByTenantIdAndIsDeletedFalse(tenantId, pageable);
    }

    private Map<String, Object> updateProject(UpdateProjectPayload payload) {
        // Throws not found for a missing, other-tenant or already soft-deleted project before any
        // field is changed.
        DimProject project = getProjectById(payload.getProjectId());

        // The mapper copies payload fields onto the loaded entity in place, and the save below
        // writes them.
        entityMapper.updateProject(payload, project);

        projectRepository.save(project);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Project updated successfully");
        response.put("projectId", project.getId());

        return response;
    }

    private Map<String, Object> softDeleteProject(SoftDeleteProjectPayload payload) {
        DimProject project = getProjectById(payload.getProjectId());

        // Mark project as deleted
        project.setIsDeleted(true);
        entityMapper.stampUpdate(project);
        projectRepository.save(project);

        // Soft delete all related workitems
        Integer tenantId = TenantContext.getCurrentTenant();
        // Only this tenant's still-active tasks of the project are loaded, so tasks deleted
        // earlier are not counted again.
        List<FactProjectTask> workitems = factProjectTaskRepository
                .findByTenantIdAndProjectIdAndIsDeletedFalse(tenantId, project.getId());
        // Each task gets the same deleted flag and update stamp as the project; when the list is
        // empty the count stays at zero.
        for (FactProjectTask task : workitems) {
            task.setIsDeleted(true);
            entityMapper.stampUpdate(task);
        }
        factProjectTaskRepository.saveAll(workitems);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "Project soft deleted successfully");
        response.put("projectId", project.getId());
        // Reports how many tasks were flagged in this call; for example, 3 active tasks give
        // workitemsDeleted 3.
        response.put("workitemsDeleted", workitems.size());

        return response;
    }

    /**
     * Shared by get, update and delete. A null id is rejected before querying, and the lookup
     * matches id, current tenant and not-deleted together, so a second delete of the same project
     * fails here as not found.
     */
    private DimProject getProjectById(Long projectId) {
        if (projectId == null) {
            throw new IllegalArgumentException("Project ID is required");
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        return projectRepository.findByIdAndTenantIdAndIsDeletedFalse(projectId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Project not found with ID: " + projectId));
    }

    /**
     * Resolves the TenantContext id to its Tenant row and throws IllegalArgumentException when no
     * row exists.
     */
    private Tenant requireTenant() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
    }
}
