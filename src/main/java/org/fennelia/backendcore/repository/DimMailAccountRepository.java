/*
 * Reads non-deleted mail account entities. Lookups by id or page are tenant-scoped, a status query
 * spans every tenant, and one method returns the first account of a given provider type and status
 * within a tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimMailAccount;

@Repository
public interface DimMailAccountRepository extends JpaRepository<DimMailAccount, Long> {

    Optional<DimMailAccount> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Page size, number and sort come from the caller's Pageable. Spring Data also runs a count
     * query for the total.
     */
    Page<DimMailAccount> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    // System-level — across all tenants
    List<DimMailAccount> findByStatusAndIsDeletedFalse(String status);

    /** Find any account of given provider type and status within a tenant. */
    Optional<DimMailAccount> findFirstByTenantIdAndProviderTypeAndStatusAndIsDeletedFalse(
            Integer tenantId, String providerType, String status);
}
