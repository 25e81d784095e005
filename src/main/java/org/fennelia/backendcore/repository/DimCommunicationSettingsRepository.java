/*
 * Spring Data builds each query from its method name; both methods return one non-deleted
 * communication settings row for a tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimCommunicationSettings;

@Repository
public interface DimCommunicationSettingsRepository extends JpaRepository<DimCommunicationSettings, Long> {

    Optional<DimCommunicationSettings> findByTenantIdAndBusinessIdAndIsDeletedFalse(
            Integer tenantId, Integer businessId);

    /**
     * Matches only a row whose business is null, so a business-specific row is never returned. If
     * more than one row matches, Spring Data throws IncorrectResultSizeDataAccessException.
     */
    Optional<DimCommunicationSettings> findByTenantIdAndBusinessIdIsNullAndIsDeletedFalse(
            Integer tenantId);
}
