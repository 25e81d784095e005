/*
 * Spring Data JPA repository for stock rows per warehouse and inventory item, with plain,
 * row-locking and tenant-scoped lookups.
 */
package org.fennelia.backendcore.repository;

import jakarta.persistence.LockModeType;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Lock;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactInventoryStock;

@Repository
public interface FactInventoryStockRepository extends JpaRepository<FactInventoryStock, Long> {

    /**
     * Matches on the warehouse and item pair alone, with no tenant condition.
     */
    Optional<FactInventoryStock> findByWarehouseIdAndInventoryItemId(
            Long warehouseId, Long inventoryItemId);

    /**
     * PESSIMISTIC_WRITE reads the row with a write lock held until the surrounding transaction
     * ends, so concurrent writers to the same stock row wait; it must run inside a transaction.
     */
    @Lock(LockModeType.PESSIMISTIC_WRITE)
    Optional<FactInventoryStock> findWithLockByWarehouseIdAndInventoryItemId(
            Long warehouseId, Long inventoryItemId);

    List<FactInventoryStock> findByTenantIdAndWarehouseId(Integer tenantId, Long warehouseId);

    List<FactInventoryStock> findByTenantIdAndInventoryItemId(Integer tenantId, Long inventoryItemId);
}
