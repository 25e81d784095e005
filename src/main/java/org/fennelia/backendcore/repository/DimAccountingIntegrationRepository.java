/*
 * Spring Data JPA repository for DimAccountingIntegration rows that are not soft-deleted. It lists
 * a tenant's integrations or fetches the one for a given provider.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimAccountingIntegration;

@Repository
public interface DimAccountingIntegrationRepository extends JpaRepository<DimAccountingIntegration, Long> {

    List<DimAccountingIntegration> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    Optional<DimAccountingIntegration> findByTenantIdAndProviderAndIsDeletedFalse(
            Integer tenantId, String provider);
}
