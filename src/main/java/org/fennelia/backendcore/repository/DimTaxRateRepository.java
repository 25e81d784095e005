/*
 * Reads tax rates for one tenant and skips soft-deleted rows, either a single rate by id or all
 * rates sorted by name.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimTaxRate;

@Repository
public interface DimTaxRateRepository extends JpaRepository<DimTaxRate, Long> {

    /**
     * Returns empty when the id is soft-deleted or belongs to another tenant, so the lookup also
     * acts as a tenant check.
     */
    Optional<DimTaxRate> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    List<DimTaxRate> findByTenantIdAndIsDeletedFalseOrderByNameAsc(Integer tenantId);
}
