/*
 * Reads warehouses for one tenant and skips soft-deleted rows, including the lookup of a default
 * warehouse.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWarehouse;

@Repository
public interface DimWarehouseRepository extends JpaRepository<DimWarehouse, Long> {
    Optional<DimWarehouse> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
    List<DimWarehouse> findByTenantIdAndIsDeletedFalseOrderByNameAsc(Integer tenantId);

    /** Default warehouse lookup: per site, or tenant-wide when no site is set. */
    Optional<DimWarehouse> findFirstByTenantIdAndSiteIdAndIsDefaultTrueAndIsDeletedFalse(Integer tenantId, Long siteId);
    /**
     * This is the tenant-wide case, so it matches only default rows with no site. If several such
     * defaults exist, findFirst returns one of them with no order given.
     */
    Optional<DimWarehouse> findFirstByTenantIdAndSiteIdIsNullAndIsDefaultTrueAndIsDeletedFalse(Integer tenantId);
}
