/*
 * Loads opportunities for one tenant, skipping soft-deleted rows, by id, as a whole list, or as
 * pages narrowed by status, assignee, or both. Every query fetches company, contact, assignee,
 * tenant and business in the same select, so callers can read those associations without extra
 * lazy loads.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactOpportunity;

@Repository
public interface FactOpportunityRepository extends JpaRepository<FactOpportunity, Long> {

    /**
     * Returns empty when the id belongs to another tenant or is soft-deleted, so a wrong tenant
     * looks the same as a missing row.
     */
    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    Optional<FactOpportunity> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    Page<FactOpportunity> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    Page<FactOpportunity> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);

    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    Page<FactOpportunity> findByTenantIdAndAssignedToIdAndStatusAndIsDeletedFalse(
            Integer tenantId, Integer assignedToId, String status, Pageable pageable);

    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    Page<FactOpportunity> findByTenantIdAndAssignedToIdAndIsDeletedFalse(
            Integer tenantId, Integer assignedToId, Pageable pageable);

    /**
     * Unpaged variant that returns every live opportunity of the tenant in one list, with all five
     * associations fetched.
     */
    @EntityGraph(attributePaths = {"company", "contact", "assignedTo", "tenant", "business"})
    List<FactOpportunity> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
