/*
 * Reads invoice rows for one tenant, skipping soft-deleted rows: by id, as pages filtered by
 * status, client or both, or as full lists for the tenant or one business. Every method here
 * carries the same entity graph, so the opportunity, wallet, client, tenant and business
 * associations arrive with the invoice in one query.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactInvoice;

@Repository
public interface FactInvoiceRepository extends JpaRepository<FactInvoice, Long> {

    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    Optional<FactInvoice> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    Page<FactInvoice> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    Page<FactInvoice> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    Page<FactInvoice> findByTenantIdAndClientIdAndIsDeletedFalse(Integer tenantId, Integer clientId, Pageable pageable);

    /**
     * Client and status must both be supplied, since a null argument in a derived query becomes an
     * is-null condition rather than skipping that filter.
     */
    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    Page<FactInvoice> findByTenantIdAndClientIdAndStatusAndIsDeletedFalse(
            Integer tenantId, Integer clientId, String status, Pageable pageable);

    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    List<FactInvoice> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Unpaged and business-scoped, so all active invoices of that business are loaded with their
     * associations at once.
     */
    @EntityGraph(attributePaths = {"opportunity", "wallet", "client", "tenant", "business"})
    List<FactInvoice> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId);
}
