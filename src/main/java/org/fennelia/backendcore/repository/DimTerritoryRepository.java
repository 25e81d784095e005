/*
 * Reads territory rows for one tenant through derived queries that exclude soft-deleted rows: one
 * by id, or a page of all active territories.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimTerritory;

@Repository
public interface DimTerritoryRepository extends JpaRepository<DimTerritory, Integer> {

    /**
     * An empty Optional covers a missing id, a deleted row and a row of another tenant alike.
     */
    Optional<DimTerritory> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    Page<DimTerritory> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);
}
