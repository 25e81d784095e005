/*
 * Tenant-scoped reads of non-deleted employees: by id, as a full list, as a page, or filtered by
 * status.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimEmployee;

@Repository
public interface DimEmployeeRepository extends JpaRepository<DimEmployee, Integer> {

    Optional<DimEmployee> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    /**
     * Uses the same criteria as the paged overload below, but loads every matching employee into
     * one list.
     */
    List<DimEmployee> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    Page<DimEmployee> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Status is compared as an exact string. The result is paged by the caller's Pageable.
     */
    Page<DimEmployee> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);
}
