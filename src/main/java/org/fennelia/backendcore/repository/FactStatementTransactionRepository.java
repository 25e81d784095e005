/*
 * Reads statement transactions for a tenant, optionally narrowed to one business, skipping
 * soft-deleted rows; they can be found by id, by parent statement, or by the financial entity type
 * behind that statement. Lookups fetch the statement, tenant and business together, and a count
 * method gives the number of live transactions on a statement without loading them.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactStatementTransaction;
import org.fennelia.backendcore.model.enums.FinancialEntityType;

@Repository
public interface FactStatementTransactionRepository extends JpaRepository<FactStatementTransaction, Long> {

    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Optional<FactStatementTransaction> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Optional<FactStatementTransaction> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            Long id, Integer tenantId, Integer businessId);

    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Page<FactStatementTransaction> findByTenantIdAndStatementIdAndIsDeletedFalse(
            Integer tenantId, Long statementId, Pageable pageable);

    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Page<FactStatementTransaction> findByTenantIdAndBusinessIdAndStatementIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId, Long statementId, Pageable pageable);

    /**
     * Returns 0 when the statement has no live transactions in the tenant; no entity graph is
     * needed because only a number comes back.
     */
    long countByTenantIdAndStatementIdAndIsDeletedFalse(Integer tenantId, Long statementId);

    /**
     * StatementEntityEntityType follows statement, then its entity, then entityType, so the filter
     * joins two associations deep.
     */
    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Page<FactStatementTransaction> findByTenantIdAndStatementEntityEntityTypeAndIsDeletedFalse(
            Integer tenantId, FinancialEntityType entityType, Pageable pageable);

    @EntityGraph(attributePaths = {"statement", "tenant", "business"})
    Page<FactStatementTransaction> findByTenantIdAndBusinessIdAndStatementEntityEntityTypeAndIsDeletedFalse(
            Integer tenantId, Integer businessId, FinancialEntityType entityType, Pageable pageable);
}
