package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.AutomationRule;

/**
 * Spring Data derives each query from its method name; every finder here is scoped to a tenant.
 */
@Repository
public interface AutomationRuleRepository extends JpaRepository<AutomationRule, Long> {

    /**
     * Returns both enabled and disabled rules for the tenant, leaving out only deleted ones.
     */
    List<AutomationRule> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /** Enabled rules that apply to all projects (global) with the given trigger type. */
    List<AutomationRule> findByTenantIdAndIsDeletedFalseAndIsEnabledTrueAndTriggerTypeAndProjectIdIsNull(
            Integer tenantId, String triggerType);

    /** Enabled rules that apply to a specific project with the given trigger type. */
    List<AutomationRule> findByTenantIdAndIsDeletedFalseAndIsEnabledTrueAndTriggerTypeAndProjectId(
            Integer tenantId, String triggerType, Long projectId);

    Optional<AutomationRule> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
}
