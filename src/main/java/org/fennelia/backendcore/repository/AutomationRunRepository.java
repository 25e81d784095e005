/*
 * Spring Data JPA queries for automation run history. They list the runs for one tenant by either
 * rule or work item, with the newest createdAt first.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.AutomationRun;

@Repository
public interface AutomationRunRepository extends JpaRepository<AutomationRun, Long> {

    List<AutomationRun> findByTenantIdAndRuleIdOrderByCreatedAtDesc(Integer tenantId, Long ruleId);

    List<AutomationRun> findByTenantIdAndWorkitemIdOrderByCreatedAtDesc(Integer tenantId, Long workitemId);
}
