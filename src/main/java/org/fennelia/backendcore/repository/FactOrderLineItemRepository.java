/*
 * Reads and clears an order's line items for one tenant; the read skips soft-deleted rows while
 * the delete does not look at isDeleted.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactOrderLineItem;

@Repository
public interface FactOrderLineItemRepository extends JpaRepository<FactOrderLineItem, Long> {

    /**
     * Returns an empty list, not null, when the order has no live items in that tenant.
     */
    List<FactOrderLineItem> findByOrderIdAndTenantIdAndIsDeletedFalse(
            Long orderId, Integer tenantId);

    // Hard delete of all items of an order
    @Modifying
    @Query("DELETE FROM FactOrderLineItem l " +
           "WHERE l.orderId = :orderId AND l.tenantId = :tenantId")
    void deleteByOrderIdAndTenantId(Long orderId,
                                    Integer tenantId);
}
