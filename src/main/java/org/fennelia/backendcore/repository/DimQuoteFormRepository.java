/*
 * Reads non-deleted quote forms with tenant and business fetched through an entity graph. They can
 * be listed or fetched by id within a tenant, or found by public token with no tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimQuoteForm;

@Repository
public interface DimQuoteFormRepository extends JpaRepository<DimQuoteForm, Long> {

    @EntityGraph(attributePaths = {"tenant", "business"})
    List<DimQuoteForm> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Gives an empty Optional when the form belongs to another tenant or is soft-deleted.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Optional<DimQuoteForm> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /** Public-facing lookup — no tenant context needed. */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Optional<DimQuoteForm> findByPublicTokenAndIsActiveTrueAndIsDeletedFalse(String publicToken);
}
