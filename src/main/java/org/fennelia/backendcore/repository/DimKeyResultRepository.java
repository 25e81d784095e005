/*
 * Tenant-scoped reads of non-deleted key results: all under one objective, or one by id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimKeyResult;

@Repository
public interface DimKeyResultRepository extends JpaRepository<DimKeyResult, Long> {

    /**
     * Filters by tenant as well as objective, so an objective id from another tenant yields an
     * empty list.
     */
    List<DimKeyResult> findByTenantIdAndObjectiveIdAndIsDeletedFalse(Integer tenantId, Long objectiveId);

    Optional<DimKeyResult> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
}
