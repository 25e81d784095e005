/*
 * Spring Data JPA repository for DimAccount rows. Every query skips soft-deleted accounts, and
 * accounts can be looked up by id, by tenant and account code, or as global accounts.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimAccount;

@Repository
public interface DimAccountRepository extends JpaRepository<DimAccount, Long> {

    Optional<DimAccount> findByIdAndIsDeletedFalse(Long id);

    /**
     * An account with a null tenantId is global and appears for every tenant, next to the tenant's
     * own accounts, sorted by accountCode.
     */
    @Query("SELECT a FROM DimAccount a WHERE a.isDeleted = false " +
            "AND (a.tenantId IS NULL OR a.tenantId = :tenantId) " +
            "ORDER BY a.accountCode ASC")
    List<DimAccount> findVisibleToTenant(@Param("tenantId") Integer tenantId);

    Optional<DimAccount> findByTenantIdAndAccountCodeAndIsDeletedFalse(
            Integer tenantId, String accountCode);

    /**
     * Looks only at global accounts, those with no tenant, by code.
     */
    Optional<DimAccount> findByTenantIdIsNullAndAccountCodeAndIsDeletedFalse(String accountCode);
}
