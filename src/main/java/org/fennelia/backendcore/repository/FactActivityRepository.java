/*
 * Reads a tenant's activity records, either one by id or the recent history of one entity given by
 * type and id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactActivity;

@Repository
public interface FactActivityRepository extends JpaRepository<FactActivity, Long> {

    /**
     * Returns empty for a soft-deleted row or an id owned by another tenant.
     */
    Optional<FactActivity> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    // Capped at the 500 most recent activity rows.
    List<FactActivity> findTop500ByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByOccurredAtDesc(
            Integer tenantId, String entityType, Long entityId);
}
