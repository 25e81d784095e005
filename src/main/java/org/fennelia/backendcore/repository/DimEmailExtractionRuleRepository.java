/*
 * Reads a tenant's email extraction rules, leaving out soft-deleted ones.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimEmailExtractionRule;

@Repository
public interface DimEmailExtractionRuleRepository extends JpaRepository<DimEmailExtractionRule, Long> {

    @EntityGraph(attributePaths = "tenant")
    List<DimEmailExtractionRule> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Returns only active rules. Unlike its siblings, it has no entity graph, so the tenant is not
     * fetched in the same query.
     */
    List<DimEmailExtractionRule> findByTenantIdAndIsActiveTrueAndIsDeletedFalse(Integer tenantId);

    /**
     * Both the Long id and the tenant must match, and a soft-deleted rule gives an empty Optional.
     */
    @EntityGraph(attributePaths = "tenant")
    Optional<DimEmailExtractionRule> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
}
