/*
 * Reads campaign rows for one tenant through derived queries that exclude soft-deleted rows,
 * either one by id or as a page, optionally filtered by status.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactCampaign;

@Repository
public interface FactCampaignRepository extends JpaRepository<FactCampaign, Long> {

    /**
     * Empty when the id is unknown, deleted or owned by another tenant.
     */
    Optional<FactCampaign> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactCampaign> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactCampaign> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);
}
