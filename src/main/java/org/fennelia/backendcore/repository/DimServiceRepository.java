/*
 * Tenant-scoped reads of non-deleted services: one by id, or all in order of service name.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimService;

@Repository
public interface DimServiceRepository extends JpaRepository<DimService, Integer> {

    Optional<DimService> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    /**
     * The database sorts by serviceName, ascending, before the list is returned.
     */
    List<DimService> findByTenantIdAndIsDeletedFalseOrderByServiceNameAsc(Integer tenantId);
}
