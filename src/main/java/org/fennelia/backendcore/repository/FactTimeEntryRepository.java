/*
 * Reads time entries for a tenant and totals their minutes, either for one workitem or per
 * workitem across a project; every query skips soft-deleted entries.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactTimeEntry;

@Repository
public interface FactTimeEntryRepository extends JpaRepository<FactTimeEntry, Long> {

    /**
     * Newest entries come first, with user and workitem fetched in the same select.
     */
    @EntityGraph(attributePaths = {"user", "workitem"})
    List<FactTimeEntry> findByTenantIdAndWorkitemIdAndIsDeletedFalseOrderByEntryDateDesc(
            Integer tenantId, Long workitemId);

    Optional<FactTimeEntry> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    // Total minutes logged on a workitem (0 when there are none).
    @Query("SELECT COALESCE(SUM(t.minutes), 0) FROM FactTimeEntry t " +
           "WHERE t.tenant.id = :tenantId AND t.workitem.id = :workitemId AND t.isDeleted = false")
    Integer sumMinutesByWorkitem(@Param("tenantId") Integer tenantId,
                                 @Param("workitemId") Long workitemId);

    // Returns raw rows (workitemId, totalMinutes) for every workitem in a project.
    @Query("SELECT t.workitem.id AS workitemId, " +
           "       COALESCE(SUM(t.minutes), 0) AS totalMinutes " +
           "FROM FactTimeEntry t " +
           "WHERE t.tenant.id = :tenantId " +
           "  AND t.workitem.project.id = :projectId " +
           "  AND t.isDeleted = false " +
           "GROUP BY t.workitem.id")
    List<WorkitemMinutesRow> sumMinutesByProject(@Param("tenantId") Integer tenantId,
                                                 @Param("projectId") Long projectId);

    /**
     * Projection read by property name: getWorkitemId and getTotalMinutes bind to the workitemId
     * and totalMinutes aliases in sumMinutesByProject, so renaming either side breaks the mapping.
     * Workitems with no live entries produce no row; for example, entries of 20 and 40 minutes on
     * workitem 7 give one row (7, 60).
     */
    interface WorkitemMinutesRow {
        Long getWorkitemId();
        Integer getTotalMinutes();
    }
}
