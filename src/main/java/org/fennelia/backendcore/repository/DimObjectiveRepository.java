/*
 * Reads non-deleted objectives for a tenant: all of them, those of one business, or one by id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimObjective;

@Repository
public interface DimObjectiveRepository extends JpaRepository<DimObjective, Long> {

    List<DimObjective> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    /**
     * Both tenant and business must match, so a business id from another tenant yields an empty
     * list.
     */
    List<DimObjective> findByTenantIdAndBusinessIdAndIsDeletedFalse(Integer tenantId, Integer businessId);

    Optional<DimObjective> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
}
