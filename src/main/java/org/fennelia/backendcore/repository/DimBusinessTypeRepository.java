package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimBusinessType;

@Repository
public interface DimBusinessTypeRepository extends JpaRepository<DimBusinessType, Long> {

    /**
     * Loads a type by id without a tenant check. The caller must check visibility.
     */
    Optional<DimBusinessType> findByIdAndIsDeletedFalse(Long id);

    /**
     * Returns types visible to a tenant:
     *   1. Platform-global types (tenant_id IS NULL)
     *   2. Tenant-specific custom types
     * Ordered by sort_order then name.
     */
    @Query("SELECT t FROM DimBusinessType t WHERE t.isDeleted = false " +
           "AND (t.tenantId IS NULL OR t.tenantId = :tenantId) " +
           "ORDER BY t.sortOrder ASC, t.name ASC")
    List<DimBusinessType> findVisibleToTenant(@Param("tenantId") Integer tenantId);
}
