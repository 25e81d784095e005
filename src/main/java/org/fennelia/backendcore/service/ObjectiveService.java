/*
 * Manages OKR objectives and their key results for the current tenant, persisting them through
 * Spring Data repositories inside the class-wide transaction. Every public method reads the tenant
 * from TenantContext and scopes each lookup by it, so soft-deleted or other-tenant rows surface as
 * IllegalArgumentException. Writes go through requireObjective, then entity setters and audit
 * stamps, then save, and finally toDto, which re-queries key results and project links so
 * responses reflect the rows just written. linkProjects replaces project links wholesale, and
 * recomputeAutoRollups turns linked project progress into current values for auto-rollup key
 * results.
 */
package org.fennelia.backendcore.service;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.okr.CreateObjectivePayload;
import org.fennelia.backendcore.dto.okr.KeyResultDto;
import org.fennelia.backendcore.dto.okr.ObjectiveDto;
import org.fennelia.backendcore.dto.okr.UpdateObjectivePayload;
import org.fennelia.backendcore.dto.okr.UpsertKeyResultPayload;
import org.fennelia.backendcore.entity.Business;
import org.fennelia.backendcore.entity.DimKeyResult;
import org.fennelia.backendcore.entity.DimObjective;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.FactObjectiveProject;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.BusinessRepository;
import org.fennelia.backendcore.repository.DimKeyResultRepository;
import org.fennelia.backendcore.repository.DimObjectiveRepository;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.FactObjectiveProjectRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Objectives + key results CRUD for the OKR module.
 *
 * Rollups: when a key result is marked auto_rollup, its current_value is
 * (re)computed from the weighted average progress of the linked projects
 * each time the objective's linked projects change or an auto_rollup key
 * result is saved. Manual key results are never auto-updated — the user
 * sets current_value directly.
 *
 * All methods run inside the request's TenantContext.
 */
@Service
@Transactional
public class ObjectiveService {

    /**
     * The constructor injects all seven repositories once, and they hold no per-request state;
     * tenant scoping comes only from the ids passed into each query.
     */
    private final DimObjectiveRepository objectiveRepository;
    private final DimKeyResultRepository keyResultRepository;
    private final FactObjectiveProjectRepository objectiveProjectRepository;
    private final DimProjectRepository projectRepository;
    private final TenantRepository tenantRepository;
    private final BusinessRepository businessRepository;
    private final UserRepository userRepository;

    public ObjectiveService(DimObjectiveRepository objectiveRepository,
                            DimKeyResultRepository keyResultRepository,
                            FactObjectiveProjectRepository objectiveProjectRepository,
                            DimProjectRepository projectRepository,
                            TenantRepository tenantRepository,
                            BusinessRepository businessRepository,
                            UserRepository userRepository) {
        this.objectiveRepository = objectiveRepository;
        this.keyResultRepository = keyResultRepository;
        this.objectiveProjectRepository = objectiveProjectRepository;
        this.projectRepository = projectRepository;
        this.tenantRepository = tenantRepository;
        this.businessRepository = businessRepository;
        this.userRepository = userRepository;
    }

    // ---------------- Objectives ----------------

    @Transactional(readOnly = true)
    public List<ObjectiveDto> listObjectives(Integer businessId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // A null businessId lists every non-deleted objective of the tenant rather than none.
        List<DimObjective> objectives = (businessId != null)
                ? objectiveRepository.findByTenantIdAndBusinessIdAndIsDeletedFalse(tenantId, businessId)
                : objectiveRepository.findByTenantIdAndIsDeletedFalse(tenantId);
        // Each objective passes through toDto, which issues its own key-result and link queries,
        // so a list of n objectives costs about 2n further queries.
        return objectives.stream().map(this::toDto).toList();
    }

    /**
     * Runs read-only; a missing, deleted or other-tenant id fails in requireObjective with
     * IllegalArgumentException.
     */
    @Transactional(readOnly = true)
    public ObjectiveDto getObjective(Long objectiveId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        return toDto(requireObjective(objectiveId, tenantId));
    }

    public ObjectiveDto createObjective(CreateObjectivePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // The Tenant entity is loaded so the objective row can reference it; a context tenant id
        // with no row fails before anything is saved.
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        DimObjective objective = new DimObjective();
        objective.setTenant(tenant);
        objective.setTitle(payload.getTitle());
        objective.setDescription(payload.getDescription());
        objective.setPeriod(payload.getPeriod());
        // New objectives always start as Active, whatever the payload holds.
        objective.setStatus("Active");

        // Business and owner are optional, but when given they must be non-deleted rows of the
        // same tenant, otherwise creation aborts and the transaction rolls back.
        if (payload.getBusinessId() != null) {
            objective.setBusiness(businessRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Business not found with ID: " + payload.getBusinessId())));
        }
        if (payload.getOwnerUserId() != null) {
            objective.setOwnerUser(userRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getOwnerUserId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Owner user not found with ID: " + payload.getOwnerUserId())));
        }

        objective.setIsDeleted(false);
        objective.setCreatedAt(Instant.now());
        objective.setCreatedBy(TenantContext.getCurrentUser());
        objective.setUpdatedAt(Instant.now());
        objective.setUpdatedBy(TenantContext.getCurrentUser());
        // The objective is saved before linking so it has a generated id for linkProjects to
        // delete and insert link rows by.
        objective = objectiveRepository.save(objective);

        // A null project list skips linking entirely, and rollups are not recomputed on this path.
        if (payload.getProjectIds() != null) {
            linkProjects(objective, payload.getProjectIds(), tenantId);
        }

        return toDto(objective);
    }

    public ObjectiveDto updateObjective(Long objectiveId, UpdateObjectivePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimObjective objective = requireObjective(objectiveId, tenantId);

        // Patch semantics: a null field leaves the stored value unchanged, so title, description,
        // period and status cannot be set to null here.
        if (payload.getTitle() != null) objective.setTitle(payload.getTitle());
        if (payload.getDescription() != null) objective.setDescription(payload.getDescription());
        if (payload.getPeriod() != null) objective.setPeriod(payload.getPeriod());
        if (payload.getStatus() != null) objective.setStatus(payload.getStatus());

        // For the same reason, business and owner can be changed to another row but not cleared.
        if (payload.getBusinessId() != null) {
            objective.setBusiness(businessRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getBusinessId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Business not found with ID: " + payload.getBusinessId())));
        }
        if (payload.getOwnerUserId() != null) {
            objective.setOwnerUser(userRepository
                    .findByIdAndTenantIdAndIsDeletedFalse(payload.getOwnerUserId(), tenantId)
                    .orElseThrow(() -> new IllegalArgumentException(
                            "Owner user not found with ID: " + payload.getOwnerUserId())));
        }

        objective.setUpdatedAt(Instant.now());
        objective.setUpdatedBy(TenantContext.getCurrentUser());
        objectiveRepository.save(objective);

        // isProjectIdsProvided separates an omitted list from an explicit null or empty one, which
        // clears all links. Rollups are recomputed only after the new links exist; with no links
        // left, recompute returns early and auto key results keep their last value.
        if (payload.isProjectIdsProvided()) {
            linkProjects(objective, payload.getProjectIds(), tenantId);
            recomputeAutoRollups(objective, tenantId);
        }

        return toDto(objective);
    }

    /**
     * Soft delete: only the flag and audit fields change, key result and link rows stay as they
     * are, and requireObjective and the list queries skip this objective from then on.
     */
    public void deleteObjective(Long objectiveId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimObjective objective = requireObjective(objectiveId, tenantId);
        objective.setIsDeleted(true);
        objective.setUpdatedAt(Instant.now());
        objective.setUpdatedBy(TenantContext.getCurrentUser());
        objectiveRepository.save(objective);
    }

    // ---------------- Key results ----------------

    public KeyResultDto upsertKeyResult(Long objectiveId, Long keyResultId, UpsertKeyResultPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimObjective objective = requireObjective(objectiveId, tenantId);

        // A null keyResultId creates a new key result; a non-null one must name a non-deleted key
        // result of the tenant.
        DimKeyResult keyResult = (keyResultId != null)
                ? keyResultRepository.findByIdAndTenantIdAndIsDeletedFalse(keyResultId, tenantId)
                  .orElseThrow(() -> new IllegalArgumentException("Key result not found with ID: " + keyResultId))
                : new DimKeyResult();

        // isNew comes from the missing id, so tenant, objective, deleted flag and creation audit
        // are set once and never overwritten on later updates.
        boolean isNew = keyResult.getId() == null;
        if (isNew) {
            keyResult.setTenant(objective.getTenant());
            keyResult.setObjective(objective);
            keyResult.setIsDeleted(false);
            keyResult.setCreatedAt(Instant.now());
            keyResult.setCreatedBy(TenantContext.getCurrentUser());
        }

        // Unlike updateObjective, these fields are replaced outright, so null payload values are
        // stored as null.
        keyResult.setTitle(payload.getTitle());
        keyResult.setUnit(payload.getUnit());
        keyResult.setStartValue(payload.getStartValue());
        keyResult.setTargetValue(payload.getTargetValue());
        keyResult.setAutoRollup(payload.isAutoRollup());

        // A manual key result takes the payload's current value when one is given; otherwise a key
        // result with no current value yet starts at startValue, and an existing value is kept.
        // For auto-rollup ones the payload's currentValue is ignored. Example: a new manual result
        // with start 5 and no current value gets current 5.
        if (!payload.isAutoRollup() && payload.getCurrentValue() != null) {
            keyResult.setCurrentValue(payload.getCurrentValue());
        } else if (keyResult.getCurrentValue() == null) {
            keyResult.setCurrentValue(payload.getStartValue());
        }

        keyResult.setUpdatedAt(Instant.now());
        keyResult.setUpdatedBy(TenantContext.getCurrentUser());
        keyResult = keyResultRepository.save(keyResult);

        // The rollup recomputes every auto key result of the objective, then this one is read
        // again so the returned DTO carries the value the rollup wrote; with no links it keeps the
        // value set above.
        if (payload.isAutoRollup()) {
            recomputeAutoRollups(objective, tenantId);
            keyResult = keyResultRepository.findByIdAndTenantIdAndIsDeletedFalse(keyResult.getId(), tenantId)
                    .orElseThrow();
        }
        return toDto(keyResult);
    }

    /**
     * Once flagged, the key result drops out of toDto and recomputeAutoRollups, which both query
     * with IsDeletedFalse.
     */
    public void deleteKeyResult(Long keyResultId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimKeyResult keyResult = keyResultRepository.findByIdAndTenantIdAndIsDeletedFalse(keyResultId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Key result not found with ID: " + keyResultId));
        keyResult.setIsDeleted(true);
        keyResult.setUpdatedAt(Instant.now());
        keyResult.setUpdatedBy(TenantContext.getCurrentUser());
        keyResultRepository.save(keyResult);
    }

    /**
     * Recompute every auto_rollup key result belonging to this objective from
     * the current progress of the objective's linked projects. Called from
     * here after project links change or an auto_rollup key result is saved.
     */
    public void recomputeAutoRollups(DimObjective objective, Integer tenantId) {
        // Link rows have no isDeleted filter; linkProjects removes old rows outright instead of
        // flagging them.
        List<FactObjectiveProject> links = objectiveProjectRepository.findByTenantIdAndObjectiveId(tenantId, objective.getId());
        // No links, or a zero total weight below, leaves every key result untouched rather than
        // resetting it to startValue.
        if (links.isEmpty()) return;

        // Because linkProjects always stores weight 1, totalWeight equals the number of links.
        BigDecimal totalWeight = links.stream()
                .map(FactObjectiveProject::getWeight)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        if (totalWeight.signum() == 0) return;

        // This is the weighted mean project progress in percent, kept to 6 decimals. Null progress
        // counts as 0 while its weight still counts, and intValue drops any fraction. Example:
        // weights 1 and 1 with progress 40 and 80 give (40 + 80) / 2 = 60.000000.
        BigDecimal weightedProgressPct = links.stream()
                .map(l -> BigDecimal.valueOf(l.getProject().getProgress() != null
                                ? l.getProject().getProgress().intValue() : 0L)
                        .multiply(l.getWeight()))
                .reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(totalWeight, 6, RoundingMode.HALF_UP);

        List<DimKeyResult> keyResults =
                keyResultRepository.findByTenantIdAndObjectiveIdAndIsDeletedFalse(tenantId, objective.getId());
        for (DimKeyResult kr : keyResults) {
            // Manual key results and those with a null autoRollup flag are skipped.
            if (!Boolean.TRUE.equals(kr.getAutoRollup())) continue;
            // The value is linear interpolation from start toward target. Example: start 10,
            // target 20, progress 60 gives span 10, then 10 × 60 / 100 = 6, so the new value is
            // 16.000000. A target below start works the same way and moves the value downward.
            BigDecimal span = kr.getTargetValue().subtract(kr.getStartValue());
            BigDecimal newValue = kr.getStartValue().add(
                    span.multiply(weightedProgressPct).divide(BigDecimal.valueOf(100), 6, RoundingMode.HALF_UP));
            // Only updatedAt is stamped here; updatedBy keeps whatever the last save set.
            kr.setCurrentValue(newValue);
            kr.setUpdatedAt(Instant.now());
            keyResultRepository.save(kr);
        }
    }

    /**
     * Replace semantics: existing links are deleted first, so a null or empty list leaves the
     * objective with no links.
     */
    private void linkProjects(DimObjective objective, List<Long> projectIds, Integer tenantId) {
        objectiveProjectRepository.deleteByTenantIdAndObjectiveId(tenantId, objective.getId());
        if (projectIds == null || projectIds.isEmpty()) {
            return;
        }
        // Projects are fetched in one query, and ids of deleted or other-tenant projects are
        // simply absent from the map.
        Map<Long, DimProject> projectsById = projectRepository.findByIdInAndTenantIdAndIsDeletedFalse(projectIds, tenantId)
                .stream().collect(Collectors.toMap(DimProject::getId, p -> p));
        List<FactObjectiveProject> rows = new ArrayList<>();
        for (Long projectId : projectIds) {
            DimProject project = projectsById.get(projectId);
            // One unknown id aborts with IllegalArgumentException, a runtime exception, so the
            // transaction rolls back, including the delete above, and the previous links remain.
            if (project == null) {
                throw new IllegalArgumentException("Project not found with ID: " + projectId);
            }
            FactObjectiveProject row = new FactObjectiveProject();
            row.setTenant(objective.getTenant());
            row.setObjective(objective);
            row.setProject(project);
            // Every link gets weight 1, so rollups are a plain average of project progress.
            row.setWeight(BigDecimal.ONE);
            row.setCreatedAt(Instant.now());
            row.setCreatedBy(TenantContext.getCurrentUser());
            rows.add(row);
        }
        objectiveProjectRepository.saveAll(rows);
    }

    /**
     * A null id is rejected with a clear message before any repository query runs.
     */
    private DimObjective requireObjective(Long objectiveId, Integer tenantId) {
        if (objectiveId == null) {
            throw new IllegalArgumentException("Objective ID is required");
        }
        return objectiveRepository.findByIdAndTenantIdAndIsDeletedFalse(objectiveId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Objective not found with ID: " + objectiveId));
    }

    /**
     * The tenant is read from the context rather than from the objective, and key results and
     * links are queried afresh each call, so the DTO reflects rows saved earlier in the same
     * transaction.
     */
    private ObjectiveDto toDto(DimObjective objective) {
        Integer tenantId = TenantContext.getCurrentTenant();
        List<KeyResultDto> keyResults =
                keyResultRepository.findByTenantIdAndObjectiveIdAndIsDeletedFalse(tenantId, objective.getId())
                        .stream().map(this::toDto).toList();
        List<FactObjectiveProject> links = objectiveProjectRepository.findByTenantIdAndObjectiveId(tenantId, objective.getId());

        // Owner and business are optional, and their id and name fields become null when absent.
        // The owner's full name is trimmed so an empty first or last name leaves no stray space.
        User owner = objective.getOwnerUser();
        Business business = objective.getBusiness();
        return new ObjectiveDto(
                objective.getId(),
                business != null ? business.getId() : null,
                business != null ? business.getName() : null,
                objective.getTitle(),
                objective.getDescription(),
                owner != null ? owner.getId() : null,
                owner != null ? (owner.getFirstName() + " " + owner.getLastName()).trim() : null,
                objective.getPeriod(),
                objective.getStatus(),
                keyResults,
                links.stream().map(l -> l.getProject().getId()).toList(),
                links.stream().map(l -> l.getProject().getName()).toList(),
                objective.getCreatedAt(),
                objective.getUpdatedAt()
        );
    }

    /**
     * A null autoRollup is reported as false through Boolean.TRUE.equals, matching how
     * recomputeAutoRollups treats it.
     */
    private KeyResultDto toDto(DimKeyResult kr) {
        return new KeyResultDto(
                kr.getId(),
                kr.getObjective().getId(),
                kr.getTitle(),
                kr.getUnit(),
                kr.getStartValue(),
                kr.getTargetValue(),
                kr.getCurrentValue(),
                Boolean.TRUE.equals(kr.getAutoRollup())
        );
    }
}
