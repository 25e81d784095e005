/*
 * Reads supplier rows for one tenant, skipping soft-deleted rows, either by id or as one unpaged
 * list of every active supplier; no paged query is declared.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimSupplier;

@Repository
public interface DimSupplierRepository extends JpaRepository<DimSupplier, Integer> {

    Optional<DimSupplier> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    List<DimSupplier> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
