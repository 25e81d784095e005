/*
 * Reads sales-agent rows for one tenant, skipping soft-deleted rows, either singly by id or as a
 * paged or full list.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimSalesAgent;

@Repository
public interface DimSalesAgentRepository extends JpaRepository<DimSalesAgent, Integer> {

    Optional<DimSalesAgent> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    Page<DimSalesAgent> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Overloads the paged method by dropping Pageable, which loads every active agent of the
     * tenant at once.
     */
    List<DimSalesAgent> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
