/*
 * Builds project and work-item entities from API payloads and applies partial updates to existing
 * ones. toProject and toWorkitem create a new entity, copy the payload fields, attach the tenant
 * (and, for work items, the owning project), and pass the entity to an after-create hook before
 * returning it. updateProject and updateWorkitem copy only the non-null payload fields onto an
 * entity the caller already holds. They then stamp the update time and the current user from
 * TenantContext.
 */
package org.fennelia.backendcore.mapper;

import java.time.Instant;

import org.springframework.stereotype.Component;
import org.fennelia.backendcore.dto.project.payload.CreateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.CreateWorkitemPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateProjectPayload;
import org.fennelia.backendcore.dto.project.payload.UpdateWorkitemPayload;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Registered as a Spring bean, so it can be injected wherever a ProjectEntityMapper is needed.
 */
@Component
public class ProjectEntityMapperImpl  implements ProjectEntityMapper {
    /**
     * Creates a new, unsaved DimProject; payload fields are copied one to one, while currency and
     * progress are set by the rules below.
     */
    public DimProject toProject(CreateProjectPayload createProjectPayload, Tenant tenant) {
        // Null comes back only when both arguments are null; if just one is null, an entity is
        // still built with the missing side left unset.
        if (createProjectPayload == null && tenant == null) {
            return null;
        }

        DimProject dimProject = new DimProject();
        if (createProjectPayload != null) {
            dimProject.setName(createProjectPayload.getName());
            dimProject.setType(createProjectPayload.getType());
            dimProject.setStatus(createProjectPayload.getStatus());
            dimProject.setPriority(createProjectPayload.getPriority());
            dimProject.setStartDate(createProjectPayload.getStartDate());
            dimProject.setEndDate(createProjectPayload.getEndDate());
            dimProject.setBudget(createProjectPayload.getBudget());
            dimProject.setOwner(createProjectPayload.getOwner());
            dimProject.setDescription(createProjectPayload.getDescription());
            dimProject.setTeamJson(createProjectPayload.getTeamJson());
        }
        // The tenant is attached even when no payload fields were copied.
        dimProject.setTenant(tenant);
        // A payload without a currency gets "USD". A new project always starts at progress 0,
        // whatever the payload holds.
        dimProject.setCurrency(createProjectPayload.getCurrency() != null ? createProjectPayload.getCurrency() : "USD");
        dimProject.setProgress(0);

        // The hook runs last, so it sees every field set above, including tenant, currency and
        // progress.
        afterProjectCreate(createProjectPayload, dimProject);
        return dimProject;
    }

    /**
     * Partial update in place: a null payload returns at once and leaves the entity untouched,
     * including its audit fields; otherwise dimProject must be non-null.
     */
    public void updateProject(UpdateProjectPayload updateProjectPayload, DimProject dimProject) {
        if (updateProjectPayload == null) {
            return;
        }

        // A null field means "not sent", so this method can never clear a field back to null.
        if (updateProjectPayload.getName() != null) {
            dimProject.setName(updateProjectPayload.getName());
        }
        if (updateProjectPayload.getType() != null) {
            dimProject.setType(updateProjectPayload.getType());
        }
        if (updateProjectPayload.getStatus() != null) {
            dimProject.setStatus(updateProjectPayload.getStatus());
        }
        if (updateProjectPayload.getPriority() != null) {
            dimProject.setPriority(updateProjectPayload.getPriority());
        }
        if (updateProjectPayload.getStartDate() != null) {
            dimProject.setStartDate(updateProjectPayload.getStartDate());
        }
        if (updateProjectPayload.getEndDate() != null) {
            dimProject.setEndDate(updateProjectPayload.getEndDate());
        }
        if (updateProjectPayload.getBudget() != null) {
            dimProject.setBudget(updateProjectPayload.getBudget());
        }
        if (updateProjectPayload.getCurrency() != null) {
            dimProject.setCurrency(updateProjectPayload.getCurrency());
        }
        if (updateProjectPayload.getOwner() != null) {
            dimProject.setOwner(updateProjectPayload.getOwner());
        }
        // Progress is set to 0 at creation and can change only through this path.
        if (updateProjectPayload.getProgress() != null) {
            dimProject.setProgress(updateProjectPayload.getProgress());
        }
        if (updateProjectPayload.getDescription() != null) {
            dimProject.setDescription(updateProjectPayload.getDescription());
        }
        if (updateProjectPayload.getTeamJson() != null) {
            dimProject.setTeamJson(updateProjectPayload.getTeamJson());
        }
        // The audit stamp is written for any non-null payload, even one whose fields are all null.
        dimProject.setUpdatedAt(Instant.now());
        dimProject.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Creates a new, unsaved FactProjectTask linked to both the tenant and the project.
     */
    public FactProjectTask toWorkitem(CreateWorkitemPayload createWorkitemPayload, Tenant tenant, DimProject dimProject) {
        // Null comes back only when all three arguments are null; any one non-null yields an
        // entity with the missing links left null.
        if (createWorkitemPayload == null && tenant == null && dimProject== null) {
            return null;
        }

        FactProjectTask factProjectTask = new FactProjectTask();
        if (createWorkitemPayload != null) {
            factProjectTask.setTitle(createWorkitemPayload.getTitle());
            factProjectTask.setType(createWorkitemPayload.getType());
            factProjectTask.setStatus(createWorkitemPayload.getStatus());
            factProjectTask.setPriority(createWorkitemPayload.getPriority());
            factProjectTask.setAssignedTo(createWorkitemPayload.getAssignedTo());
            factProjectTask.setDueDate(createWorkitemPayload.getDueDate());
            factProjectTask.setEstimateHours(createWorkitemPayload.getEstimateHours());
            factProjectTask.setDescription(createWorkitemPayload.getDescription());
        }
        factProjectTask.setTenant(tenant);
        // This link ties the task to its parent project.
        factProjectTask.setProject(dimProject);
        // The hook runs after tenant and project are attached, so it can read both.
        afterWorkitemCreate(createWorkitemPayload, factProjectTask);
        return factProjectTask;
    }

    /**
     * This follows the same rule as updateProject: a null payload changes nothing, null fields are
     * skipped, and audit fields are stamped afterwards.
     */
    public void updateWorkitem(UpdateWorkitemPayload updateWorkitemPayload, FactProjectTask factProjectTask) {
        if (updateWorkitemPayload == null) {
            return;
        }

        if (updateWorkitemPayload.getTitle() != null) {
            factProjectTask.setTitle(updateWorkitemPayload.getTitle());
        }
        if (updateWorkitemPayload.getType() != null) {
            factProjectTask.setType(updateWorkitemPayload.getType());
        }
        if (updateWorkitemPayload.getStatus() != null) {
            factProjectTask.setStatus(updateWorkitemPayload.getStatus());
        }
        if (updateWorkitemPayload.getPriority() != null) {
            factProjectTask.setPriority(updateWorkitemPayload.getPriority());
        }
        if (updateWorkitemPayload.getAssignedTo() != null) {
            factProjectTask.setAssignedTo(updateWorkitemPayload.getAssignedTo());
        }
        if (updateWorkitemPayload.getDueDate() != null) {
            factProjectTask.setDueDate(updateWorkitemPayload.getDueDate());
        }
        if (updateWorkitemPayload.getEstimateHours() != null) {
            factProjectTask.setEstimateHours(updateWorkitemPayload.getEstimateHours());
        }
        if (updateWorkitemPayload.getDescription() != null) {
            factProjectTask.setDescription(updateWorkitemPayload.getDescription());
        }
        // The update time and user are stamped even when no field changed.
        factProjectTask.setUpdatedAt(Instant.now());
        factProjectTask.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
