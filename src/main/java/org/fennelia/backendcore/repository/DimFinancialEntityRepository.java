/*
 * Looks up financial-entity rows through Spring Data derived queries, each keyed by tenant and
 * each excluding rows whose deleted flag is set. Single-row lookups return an Optional, list
 * screens take a Pageable, and the unpaged List variants return every match for one entity type.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimFinancialEntity;
import org.fennelia.backendcore.model.enums.FinancialEntityType;

@Repository
public interface DimFinancialEntityRepository extends JpaRepository<DimFinancialEntity, Long> {

    Optional<DimFinancialEntity> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Adds a business match on top of the tenant match, so an id that exists in the tenant but
     * under another business comes back empty.
     */
    Optional<DimFinancialEntity> findByIdAndTenantIdAndBusinessIdAndIsDeletedFalse(
            Long id, Integer tenantId, Integer businessId);

    Page<DimFinancialEntity> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<DimFinancialEntity> findByTenantIdAndBusinessIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId, Pageable pageable);

    Page<DimFinancialEntity> findByTenantIdAndEntityTypeAndIsDeletedFalse(
            Integer tenantId, FinancialEntityType entityType, Pageable pageable);

    Page<DimFinancialEntity> findByTenantIdAndBusinessIdAndEntityTypeAndIsDeletedFalse(
            Integer tenantId, Integer businessId, FinancialEntityType entityType, Pageable pageable);

    /**
     * Same filter as the paged overload above but with no Pageable, so every matching row is
     * loaded into one result.
     */
    List<DimFinancialEntity> findByTenantIdAndEntityTypeAndIsDeletedFalse(
            Integer tenantId, FinancialEntityType entityType);

    List<DimFinancialEntity> findByTenantIdAndBusinessIdAndEntityTypeAndIsDeletedFalse(
            Integer tenantId, Integer businessId, FinancialEntityType entityType);
}
