/*
 * Reads non-deleted order types. These may be system-wide rows with a null tenantId or rows owned
 * by one tenant, and the JPQL query returns both kinds in sortOrder, then name, order.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimOrderType;

@Repository
public interface DimOrderTypeRepository extends JpaRepository<DimOrderType, Long> {

    /**
     * Not scoped by tenant. Any non-deleted type with this id is returned, whether system-wide or
     * owned by any tenant.
     */
    Optional<DimOrderType> findByIdAndIsDeletedFalse(Long id);

    /** Visible to tenant: system-wide (tenantId IS NULL) or tenant-specific. */
    @Query("SELECT t FROM DimOrderType t WHERE t.isDeleted = false " +
           "AND (t.tenantId IS NULL OR t.tenantId = :tenantId) " +
           "ORDER BY t.sortOrder ASC, t.name ASC")
    List<DimOrderType> findVisibleToTenant(@Param("tenantId") Integer tenantId);
}
