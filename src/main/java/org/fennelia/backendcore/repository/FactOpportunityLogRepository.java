/*
 * Fetches every log row for one opportunity within one tenant; unlike the other repositories, its
 * query name carries no soft-delete condition.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactOpportunityLog;

@Repository
public interface FactOpportunityLogRepository extends JpaRepository<FactOpportunityLog, Long> {

    List<FactOpportunityLog> findByOpportunityIdAndTenantId(Long opportunityId, Integer tenantId);
}
