/*
 * Reads, looks up and deletes workflow status rules, with every query scoped to one tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.WorkflowStatusRule;

@Repository
public interface WorkflowStatusRuleRepository extends JpaRepository<WorkflowStatusRule, Long> {

    List<WorkflowStatusRule> findByTenantId(Integer tenantId);

    /**
     * Project type and status are both matched ignoring case, so "Design" matches "design".
     * Because the method returns an Optional, more than one matching rule causes an exception.
     */
    Optional<WorkflowStatusRule> findByTenantIdAndProjectTypeIgnoreCaseAndStatusIgnoreCase(
            Integer tenantId,
            String projectType,
            String status);

    Optional<WorkflowStatusRule> findByIdAndTenantId(Long id, Integer tenantId);

    /**
     * This derived delete needs a transaction. If the id belongs to another tenant, nothing
     * matches and nothing is removed.
     */
    void deleteByIdAndTenantId(Long id, Integer tenantId);
}
