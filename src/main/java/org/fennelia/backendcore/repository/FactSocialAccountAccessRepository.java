/*
 * Records which users may reach which social accounts in a tenant, read from either side, and
 * tests or fetches one user-account grant; the reads skip soft-deleted grants.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactSocialAccountAccess;

@Repository
public interface FactSocialAccountAccessRepository extends JpaRepository<FactSocialAccountAccess, Long> {

    List<FactSocialAccountAccess> findByTenantIdAndSocialAccountIdAndIsDeletedFalse(
            Integer tenantId, Long socialAccountId);

    List<FactSocialAccountAccess> findByTenantIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Integer userId);

    /**
     * Answers the same question as the Optional lookup below without returning the row; both match
     * on tenant, account and user.
     */
    boolean existsByTenantIdAndSocialAccountIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Long socialAccountId, Integer userId);

    Optional<FactSocialAccountAccess> findByTenantIdAndSocialAccountIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Long socialAccountId, Integer userId);

    /**
     * Bulk delete keyed on socialAccountId alone, with no tenant or isDeleted condition, so it
     * removes every grant row for that account and needs an active transaction.
     */
    @Modifying
    @Query("DELETE FROM FactSocialAccountAccess a WHERE a.socialAccountId = :socialAccountId")
    void deleteBySocialAccountId(Long socialAccountId);
}
