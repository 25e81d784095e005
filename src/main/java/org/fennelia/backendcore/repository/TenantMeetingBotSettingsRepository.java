/*
 * Spring Data repository for a tenant's meeting bot settings. The Optional finder skips
 * soft-deleted rows and expects at most one live row per tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.TenantMeetingBotSettings;

@Repository
public interface TenantMeetingBotSettingsRepository extends JpaRepository<TenantMeetingBotSettings, Long> {

   Optional<TenantMeetingBotSettings> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
