/*
 * Spring Data JPA repository for user access grants on mail accounts, queried by tenant without
 * soft-deleted grants, plus a bulk delete for one account.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactMailAccountAccess;

@Repository
public interface FactMailAccountAccessRepository extends JpaRepository<FactMailAccountAccess, Long> {

    List<FactMailAccountAccess> findByTenantIdAndMailAccountIdAndIsDeletedFalse(Integer tenantId, Long mailAccountId);

    List<FactMailAccountAccess> findByTenantIdAndUserIdAndIsDeletedFalse(Integer tenantId, Integer userId);

    /**
     * Answers whether a live grant exists without loading the entity.
     */
    boolean existsByTenantIdAndMailAccountIdAndUserIdAndIsDeletedFalse(Integer tenantId, Long mailAccountId, Integer userId);

    Optional<FactMailAccountAccess> findByTenantIdAndMailAccountIdAndUserIdAndIsDeletedFalse(
            Integer tenantId, Long mailAccountId, Integer userId);

    /**
     * As a bulk JPQL delete it removes every grant of the account, soft-deleted ones included,
     * with no tenant condition; it needs a transaction, skips entity lifecycle callbacks and
     * leaves already loaded grants stale in the persistence context.
     */
    @Modifying
    @Query("delete from FactMailAccountAccess a where a.mailAccountId = :mailAccountId")
    void deleteByMailAccountId(Long mailAccountId);
}
