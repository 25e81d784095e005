/*
 * Stores and applies per-user filter presets for work items, scoped to the tenant and user taken
 * from TenantContext. Each view keeps its filters as a JSON array of RuleCondition: createView
 * writes it with the injected ObjectMapper, and readFilters parses it back both for the DTO and
 * for applyView. deleteView only flags a view as deleted, and every lookup here requires the flag
 * to be false, so a deleted view drops out of listing and applying. applyView loads the live work
 * items of a project and returns the IDs of those that pass all of the view's conditions.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.automation.RuleCondition;
import org.fennelia.backendcore.dto.savedview.SavedViewDto;
import org.fennelia.backendcore.dto.savedview.UpsertSavedViewPayload;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactProjectTask;
import org.fennelia.backendcore.entity.SavedView;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.FactProjectTaskRepository;
import org.fennelia.backendcore.repository.SavedViewRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

@Service
@Transactional
public class SavedViewService {

    private final SavedViewRepository savedViewRepository;
    private final DimProjectRepository projectRepository;
    private final FactProjectTaskRepository workitemRepository;
    private final TenantRepository tenantRepository;
    private final UserRepository userRepository;
    private final ObjectMapper objectMapper;

    public SavedViewService(SavedViewRepository savedViewRepository,
                            DimProjectRepository projectRepository,
                            FactProjectTaskRepository workitemRepository,
                            TenantRepository tenantRepository,
                            UserRepository userRepository,
                            ObjectMapper objectMapper) {
        this.savedViewRepository = savedViewRepository;
        this.projectRepository = projectRepository;
        this.workitemRepository = workitemRepository;
        this.tenantRepository = tenantRepository;
        this.userRepository = userRepository;
        this.objectMapper = objectMapper;
    }

    @Transactional(readOnly = true)
    public List<SavedViewDto> listViews() {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        // Only non-deleted views owned by the current user in the current tenant are returned,
        // each passed through toDto so its filters come back parsed.
        return savedViewRepository.findByTenantIdAndUserIdAndIsDeletedFalse(tenantId, userId).stream()
            .map(this::toDto)
            .toList();
    }

    public SavedViewDto createView(UpsertSavedViewPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();

        // Tenant and user are resolved before anything is built. The user must also belong to this
        // tenant and not be deleted, so a missing or mismatched context fails with
        // IllegalArgumentException before any save.
        Tenant tenant = tenantRepository.findById(tenantId)
            .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
        User user = userRepository.findByIdAndTenantIdAndIsDeletedFalse(userId, tenantId)
            .orElseThrow(() -> new IllegalArgumentException("User not found with ID: " + userId));

        SavedView view = new SavedView();
        view.setTenant(tenant);
        view.setUser(user);
        view.setName(payload.getName());
        // The filter list is stored as JSON text and parsed back by readFilters whenever the view
        // is read or applied.
        view.setFiltersJson(objectMapper.writeValueAsString(payload.getFilters()));

        // The project link is optional. When given, the project must belong to the tenant and not
        // be deleted, otherwise creation fails and nothing is saved.
        if (payload.getProjectId() != null) {
            view.setProject(projectRepository.findByIdAndTenantIdAndIsDeletedFalse(payload.getProjectId(), tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Project not found with ID: " + payload.getProjectId())));
        }

        view.setIsDeleted(false);
        // The two timestamps come from separate Instant.now() calls, so they can differ slightly.
        view.setCreatedAt(Instant.now());
        view.setUpdatedAt(Instant.now());

        // The DTO is built from the saved entity so that it carries the generated ID.
        return toDto(savedViewRepository.save(view));
    }

    public void deleteView(Long viewId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();

        // The lookup is scoped to tenant and owning user, so another user's view is reported as
        // not found rather than deleted.
        SavedView view = savedViewRepository.findByIdAndTenantIdAndUserIdAndIsDeletedFalse(viewId, tenantId, userId)
            .orElseThrow(() -> new IllegalArgumentException("Saved view not found with ID: " + viewId));
        view.setIsDeleted(true);
        savedViewRepository.save(view);
    }

    @Transactional(readOnly = true)
    public List<Long> applyView(Long viewId, Long projectId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();

        // Work items come from the caller's projectId, not from the project stored on the view.
        // For example, a view created for project 5 and applied with projectId 7 filters project
        // 7's items.
        SavedView view = savedViewRepository.findByIdAndTenantIdAndUserIdAndIsDeletedFalse(viewId, tenantId, userId)
            .orElseThrow(() -> new IllegalArgumentException("Saved view not found with ID: " + viewId));
        List<RuleCondition> filters = readFilters(view.getFiltersJson());
        List<FactProjectTask> workitems = workitemRepository.findByTenantIdAndProjectIdAndIsDeletedFalse(tenantId, projectId);
        // An item is kept only when ConditionEvaluator.matchesAll accepts it for the whole filter
        // list. The IDs keep the repository's order.
        return workitems.stream()
            .filter(w -> ConditionEvaluator.matchesAll(w, filters))
            .map(FactProjectTask::getId)
            .toList();
    }

    private List<RuleCondition> readFilters(String json) {
        // Null or blank stored JSON is treated as having no filters and yields an empty list
        // instead of a parse error.
        if (json == null || json.isBlank()) {
            return Collections.emptyList();
        }
        return objectMapper.readValue(json, new TypeReference<List<RuleCondition>>() {});
    }

    private SavedViewDto toDto(SavedView view) {
        DimProject project = view.getProject();
        return new SavedViewDto(
            view.getId(),
            project != null ? project.getId() : null,
            view.getName(),
            readFilters(view.getFiltersJson()),
            view.getCreatedAt(),
            view.getUpdatedAt()
        );
    }
}
