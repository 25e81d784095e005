/*
 * Spring Data JPA repository for DimDealTemplate rows, built from derived queries that skip
 * soft-deleted rows. It fetches by template key within a tenant, fetches the per-business-type
 * defaults that have no business set, and fetches templates tied to one business. Choosing between
 * a default and a business-specific template is not done here.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimDealTemplate;

@Repository
public interface DealTemplateRepository extends JpaRepository<DimDealTemplate, Long> {

    // Fetch template by key within a tenant
    Optional<DimDealTemplate> findByTenantIdAndTemplateKeyAndIsDeletedFalse(
            Integer tenantId, String templateKey);

    // Generic per-type default (business_id IS NULL)
    List<DimDealTemplate> findByTenantIdAndBusinessIdIsNullAndBusinessTypeIdAndIsDeletedFalse(
            Integer tenantId, Long businessTypeId);

    // Business-specific overrides
    List<DimDealTemplate> findByTenantIdAndBusinessIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId);
}
