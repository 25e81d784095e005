/*
 * Reads wallet rows scoped to a tenant, and optionally to a business or owner type, skipping
 * soft-deleted rows. Most methods carry an entity graph that loads the client, employee, vendor,
 * tenant and business associations in the same query, so callers can follow those links without
 * further selects; the agent lookup at the end carries no graph.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWallet;

@Repository
public interface DimWalletRepository extends JpaRepository<DimWallet, Integer> {

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Optional<DimWallet> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Optional<DimWallet> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(Integer id, Integer tenantId, Integer businessId);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Page<DimWallet> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Page<DimWallet> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId, Pageable pageable);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    List<DimWallet> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    List<DimWallet> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId);

    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Page<DimWallet> findByTenantIdAndOwnerTypeAndIsDeletedFalse(Integer tenantId, String ownerType, Pageable pageable);

    /**
     * findFirst returns one wallet even when several match the owner type; with no sort in the
     * method name, this method does not fix which one.
     */
    @EntityGraph(attributePaths = {"client", "employee", "vendor", "tenant", "business"})
    Optional<DimWallet> findFirstByTenantIdAndOwnerTypeAndIsDeletedFalse(Integer tenantId, String ownerType);

    /**
     * Without the entity graph, the wallet's associations load according to the entity's own fetch
     * settings, so touching them may need an open session.
     */
    Optional<DimWallet> findFirstByTenantIdAndOwnerTypeAndAgentIdAndIsDeletedFalse(Integer tenantId, String ownerType, Integer agentId);
}
