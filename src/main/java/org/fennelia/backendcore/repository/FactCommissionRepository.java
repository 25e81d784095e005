/*
 * Reads commission rows for one tenant, skipping soft-deleted rows, through a ladder of paged
 * filters that add agent, then status, then period; a period-only filter and an unpaged full list
 * cover the remaining uses.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactCommission;

@Repository
public interface FactCommissionRepository extends JpaRepository<FactCommission, Long> {

    Optional<FactCommission> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactCommission> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactCommission> findByTenantIdAndAgentIdAndIsDeletedFalse(Integer tenantId, Integer agentId, Pageable pageable);

    Page<FactCommission> findByTenantIdAndAgentIdAndStatusAndIsDeletedFalse(Integer tenantId, Integer agentId, String status, Pageable pageable);

    /**
     * All four filters must match at once; there is no agent-and-period query without status, so a
     * caller who wants that pairing must also pick a status.
     */
    Page<FactCommission> findByTenantIdAndAgentIdAndStatusAndPeriodAndIsDeletedFalse(
            Integer tenantId, Integer agentId, String status, String period, Pageable pageable);

    Page<FactCommission> findByTenantIdAndPeriodAndIsDeletedFalse(Integer tenantId, String period, Pageable pageable);

    List<FactCommission> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
