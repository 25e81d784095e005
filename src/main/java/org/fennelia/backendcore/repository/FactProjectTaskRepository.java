package org.fennelia.backendcore.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactProjectTask;

/**
 * Project task repository; every read filters by tenant and excludes soft-deleted tasks.
 */
@Repository
public interface FactProjectTaskRepository
        extends JpaRepository<FactProjectTask, Long> {

    @EntityGraph(attributePaths = {"project", "tenant", "business", "assignedUser"})
    Optional<FactProjectTask> findByIdAndTenantIdAndIsDeletedFalse(
            Long id, Integer tenantId);

    // All non-deleted tasks in a project.
    List<FactProjectTask> findByTenantIdAndProjectIdAndIsDeletedFalse(
            Integer tenantId, Long projectId);

    // One page of a project's non-deleted tasks.
    Page<FactProjectTask> findByTenantIdAndProjectIdAndIsDeletedFalse(
            Integer tenantId, Long projectId, Pageable pageable);

    Page<FactProjectTask> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);

    Page<FactProjectTask> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    // Direct children of a task.
    List<FactProjectTask> findByTenantIdAndParentIdAndIsDeletedFalse(
            Integer tenantId, Long parentId);

    /*
     * List query with optional filters.
     *
     * NULL-guard pattern:
     *   (:param IS NULL OR entity.field = :param)
     *   If the param is NULL the whole clause is true, so the filter is skipped.
     *
     * parentId + rootOnly:
     *   When parentId is null and rootOnly is true → return only root tasks.
     *   When parentId is set                       → return children of that task.
     *   When parentId is null and rootOnly is false → return ALL tasks (flat list).
     */
    @Query("""
            SELECT t FROM FactProjectTask t
            WHERE t.tenant.id = :tenantId
              AND (:businessId     IS NULL OR t.business.id     = :businessId)
              AND (:projectId      IS NULL OR t.project.id      = :projectId)
              AND (:status         IS NULL OR t.status           = :status)
              AND (:assignedUserId IS NULL OR t.assignedUser.id  = :assignedUserId)
              AND (:search         IS NULL
                   OR LOWER(t.title) LIKE LOWER(CONCAT('%', :search, '%')))
              AND (:dueAfter       IS NULL OR t.dueDate          >= :dueAfter)
              AND (:dueBefore      IS NULL OR t.dueDate          <= :dueBefore)
              AND (:parentId       IS NULL OR t.parent.id         = :parentId)
              AND (:parentId IS NOT NULL OR :rootOnly = false
                   OR t.parent IS NULL)
              AND t.isDeleted = false
            """)
    @EntityGraph(attributePaths = {"project", "tenant", "business", "assignedUser", "parent"})
    Page<FactProjectTask> findForList(
            @Param("tenantId")      Integer           tenantId,
            @Param("businessId")    Integer           businessId,
            @Param("projectId")     Long              projectId,
            @Param("status")        String            status,
            @Param("assignedUserId") Integer          assignedUserId,
            @Param("search")        String            search,
            @Param("dueAfter")      LocalDate         dueAfter,
            @Param("dueBefore")     LocalDate         dueBefore,
            @Param("parentId")      Long              parentId,
            @Param("rootOnly")      boolean           rootOnly,
            Pageable pageable
    );
}
