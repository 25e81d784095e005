/*
 * Reads physical-asset rows for one tenant through Spring Data derived queries that skip
 * soft-deleted rows; the key type is Integer, unlike the Long keys of several sibling
 * repositories.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimPhysicalAsset;

@Repository
public interface DimPhysicalAssetRepository extends JpaRepository<DimPhysicalAsset, Integer> {

    Optional<DimPhysicalAsset> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    Page<DimPhysicalAsset> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Status is matched by plain equality on the string, with no IgnoreCase in the method name.
     */
    Page<DimPhysicalAsset> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);
}
