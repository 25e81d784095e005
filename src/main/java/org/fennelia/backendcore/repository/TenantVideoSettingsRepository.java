/*
 * Spring Data repository for per-tenant video settings. findByTenantId applies no isDeleted filter
 * and expects at most one row per tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.TenantVideoSettings;

@Repository
public interface TenantVideoSettingsRepository extends JpaRepository<TenantVideoSettings, Long> {
	Optional<TenantVideoSettings> findByTenantId(Integer tenantId);
}
