/*
 * Spring Data JPA repository for inventory movements, listing a tenant's movements for one item or
 * for one warehouse.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactInventoryMovement;

@Repository
public interface FactInventoryMovementRepository extends JpaRepository<FactInventoryMovement, Long> {

    /**
     * Results come newest first by occurredAt and are not paged, so the full matching history is
     * loaded.
     */
    List<FactInventoryMovement> findByTenantIdAndInventoryItemIdOrderByOccurredAtDesc(
            Integer tenantId, Long inventoryItemId);

    List<FactInventoryMovement> findByTenantIdAndWarehouseIdOrderByOccurredAtDesc(
            Integer tenantId, Long warehouseId);
}
