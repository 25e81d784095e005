/*
 * Reads a tenant's live work item templates by id, by type, all together, or as business-type
 * templates with no business attached.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWorkitemTemplate;

@Repository
public interface WorkitemTemplateRepository extends JpaRepository<DimWorkitemTemplate, Long> {

    Optional<DimWorkitemTemplate> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    List<DimWorkitemTemplate> findByTenantIdAndTypeAndIsDeletedFalse(Integer tenantId, String type);

    List<DimWorkitemTemplate> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Only templates with a null business and the given business type id are returned, so
     * templates tied to a specific business are left out.
     */
    List<DimWorkitemTemplate> findByTenantIdAndBusinessIsNullAndBusinessTypeIdAndIsDeletedFalse(Integer tenantId, Long businessTypeId);
}
