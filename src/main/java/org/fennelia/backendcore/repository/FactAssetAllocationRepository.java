/*
 * Reads asset-allocation rows for one tenant, excluding soft-deleted rows, either singly by id or
 * as pages, optionally for one asset.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactAssetAllocation;

@Repository
public interface FactAssetAllocationRepository extends JpaRepository<FactAssetAllocation, Long> {

    Optional<FactAssetAllocation> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactAssetAllocation> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Filters allocations by asset id in addition to tenant; an asset id from another tenant
     * yields an empty page, not an error.
     */
    Page<FactAssetAllocation> findByTenantIdAndAssetIdAndIsDeletedFalse(Integer tenantId, Integer assetId, Pageable pageable);
}
