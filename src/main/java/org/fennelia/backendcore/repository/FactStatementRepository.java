/*
 * Reads statements for a tenant, optionally narrowed to one business, skipping soft-deleted rows.
 * Each lookup comes in a tenant-only and a tenant-plus-business form, so callers pick the one that
 * matches their scope; every query fetches entity, tenant and business together.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactStatement;
import org.fennelia.backendcore.model.enums.FinancialEntityType;

@Repository
public interface FactStatementRepository extends JpaRepository<FactStatement, Long> {

    /**
     * Empty when the id is missing, soft-deleted or in another tenant.
     */
    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Optional<FactStatement> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Same as above with businessId added, so a statement of another business in the same tenant
     * is also reported as absent.
     */
    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Optional<FactStatement> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            Long id, Integer tenantId, Integer businessId);

    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndBusinessIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId, Pageable pageable);

    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndEntityIdAndIsDeletedFalse(
            Integer tenantId, Long entityId, Pageable pageable);

    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndBusinessIdAndEntityIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId, Long entityId, Pageable pageable);

    /**
     * EntityEntityType walks the entity association to its entityType field, filtering statements
     * by the kind of financial entity they belong to rather than by one entity's id.
     */
    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndEntityEntityTypeAndIsDeletedFalse(
            Integer tenantId, FinancialEntityType entityType, Pageable pageable);

    @EntityGraph(attributePaths = {"entity", "tenant", "business"})
    Page<FactStatement> findByTenantIdAndBusinessIdAndEntityEntityTypeAndIsDeletedFalse(
            Integer tenantId, Integer businessId, FinancialEntityType entityType, Pageable pageable);
}
