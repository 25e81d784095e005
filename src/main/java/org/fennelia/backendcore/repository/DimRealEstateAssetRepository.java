/*
 * Reads real-estate asset rows for one tenant through derived queries that skip soft-deleted rows,
 * offering lookup by id, paged listing unfiltered or filtered by status or by state, and a full
 * unpaged list.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimRealEstateAsset;

@Repository
public interface DimRealEstateAssetRepository extends JpaRepository<DimRealEstateAsset, Long> {

    Optional<DimRealEstateAsset> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<DimRealEstateAsset> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<DimRealEstateAsset> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    /**
     * Filters on state, a different property from the status filter above; this interface has no
     * query that combines the two.
     */
    Page<DimRealEstateAsset> findByTenantIdAndStateAndIsDeletedFalse(Integer tenantId, String state, Pageable pageable);

    List<DimRealEstateAsset> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
