/*
 * Looks up VAT records for a tenant, optionally also by business, period or status, through
 * derived queries that each exclude soft-deleted rows. Single lookups return Optional and list
 * lookups return a Page shaped by the caller's Pageable.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactVat;

@Repository
public interface FactVatRepository extends JpaRepository<FactVat, Long> {

    /**
     * An id that belongs to another tenant, or that is soft-deleted, yields an empty Optional.
     */
    Optional<FactVat> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Optional<FactVat> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(Long id, Integer tenantId, Integer businessId);

    Page<FactVat> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactVat> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId, Pageable pageable);

    /**
     * The period is matched as the exact stored string; no date or range interpretation happens
     * here.
     */
    Page<FactVat> findByTenantIdAndPeriodAndIsDeletedFalse(Integer tenantId, String period, Pageable pageable);

    Page<FactVat> findByTenantIdAndBusinessIdAndPeriodAndIsDeletedFalse(Integer tenantId, Integer businessId, String period, Pageable pageable);

    /**
     * Status is likewise an exact string match.
     */
    Page<FactVat> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    Page<FactVat> findByTenantIdAndBusinessIdAndStatusAndIsDeletedFalse(Integer tenantId, Integer businessId, String status, Pageable pageable);
}
