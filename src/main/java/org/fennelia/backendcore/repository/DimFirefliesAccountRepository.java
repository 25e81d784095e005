/*
 * Reads Fireflies account entities that are not soft-deleted. Lookups by id or page are
 * tenant-scoped, and a status query spans all tenants.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimFirefliesAccount;

@Repository
public interface DimFirefliesAccountRepository extends JpaRepository<DimFirefliesAccount, Long> {

    /**
     * The id is a Long and tenantId an Integer. A mismatch on either one, or a soft-deleted row,
     * gives an empty Optional.
     */
    Optional<DimFirefliesAccount> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<DimFirefliesAccount> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    // System-level — across all tenants
    List<DimFirefliesAccount> findByStatusAndIsDeletedFalse(String status);
}
