/*
 * Tenant-scoped reads of non-deleted employee contracts: by id, across the tenant, or for one
 * employee, with paging.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimEmployeeContract;

@Repository
public interface DimEmployeeContractRepository extends JpaRepository<DimEmployeeContract, Integer> {

    Optional<DimEmployeeContract> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    Page<DimEmployeeContract> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Both tenantId and employeeId must match. An employee id from another tenant therefore yields
     * an empty page.
     */
    Page<DimEmployeeContract> findByTenantIdAndEmployeeIdAndIsDeletedFalse(
            Integer tenantId, Integer employeeId, Pageable pageable);
}
