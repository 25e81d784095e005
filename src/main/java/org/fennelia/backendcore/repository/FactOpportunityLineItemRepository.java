/*
 * Reads and clears an opportunity's line items, always within one tenant; the read skips
 * soft-deleted rows while the bulk delete removes every matching row.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactOpportunityLineItem;

@Repository
public interface FactOpportunityLineItemRepository extends JpaRepository<FactOpportunityLineItem, Long> {

    List<FactOpportunityLineItem> findByOpportunityIdAndTenantIdAndIsDeletedFalse(
            Long opportunityId, Integer tenantId);

    @Modifying
    @Query("DELETE FROM FactOpportunityLineItem l " +
           "WHERE l.opportunityId = :opportunityId AND l.tenantId = :tenantId")
    void deleteByOpportunityIdAndTenantId(Long opportunityId,
                                          Integer tenantId);
}
