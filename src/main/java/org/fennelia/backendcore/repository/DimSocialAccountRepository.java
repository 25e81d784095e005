/*
 * Reads non-deleted social account entities. Lookups by id or page are tenant-scoped, one listing
 * is filtered by platform, and a status query spans all tenants.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimSocialAccount;

@Repository
public interface DimSocialAccountRepository extends JpaRepository<DimSocialAccount, Long> {

    Optional<DimSocialAccount> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<DimSocialAccount> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Platform is an exact string match. The value passed must match the stored spelling for rows
     * to appear.
     */
    Page<DimSocialAccount> findByTenantIdAndPlatformAndIsDeletedFalse(
            Integer tenantId, String platform, Pageable pageable);

    // System-level — across all tenants
    List<DimSocialAccount> findByStatusAndIsDeletedFalse(String status);
}
