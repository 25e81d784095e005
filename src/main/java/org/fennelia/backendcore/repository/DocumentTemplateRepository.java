/*
 * Looks up a tenant's document templates and hides soft-deleted ones. Lookups are by id, by type,
 * all at once, the default for a type, or those with no business but a given business type.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimDocumentTemplate;

@Repository
public interface DocumentTemplateRepository extends JpaRepository<DimDocumentTemplate, Long> {

    Optional<DimDocumentTemplate> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    List<DimDocumentTemplate> findByTenantIdAndTypeAndIsDeletedFalse(Integer tenantId, String type);

    List<DimDocumentTemplate> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * At most one live default may exist per tenant and type; if several exist, Spring Data throws
     * rather than choosing one.
     */
    Optional<DimDocumentTemplate> findByTenantIdAndTypeAndIsDefaultTrueAndIsDeletedFalse(Integer tenantId, String type);

    List<DimDocumentTemplate> findByTenantIdAndBusinessIsNullAndBusinessTypeIdAndIsDeletedFalse(
            Integer tenantId, Long businessTypeId);
}
