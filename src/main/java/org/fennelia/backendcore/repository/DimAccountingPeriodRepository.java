/*
 * Spring Data JPA repository for DimAccountingPeriod rows that are not soft-deleted. The custom
 * query finds locked periods that cover a posting date. It also matches periods with a null
 * businessId, so a tenant-wide lock applies to every business. BETWEEN is inclusive, so a posting
 * on the last day of a period still counts.
 */
package org.fennelia.backendcore.repository;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimAccountingPeriod;

@Repository
public interface DimAccountingPeriodRepository extends JpaRepository<DimAccountingPeriod, Long> {

    /**
     * The id lookup also checks the tenant, so another tenant's period comes back empty.
     */
    Optional<DimAccountingPeriod> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Lists a tenant's periods with the latest start date first.
     */
    List<DimAccountingPeriod> findByTenantIdAndIsDeletedFalseOrderByPeriodStartDesc(Integer tenantId);

    /** Check if any locked period covers {@code postingDate} for the given tenant/business. */
    @Query("SELECT p FROM DimAccountingPeriod p WHERE p.isDeleted = false " +
            "AND p.isLocked = true " +
            "AND p.tenantId = :tenantId " +
            "AND (p.businessId IS NULL OR p.businessId = :businessId) " +
            "AND :postingDate BETWEEN p.periodStart AND p.periodEnd")
    List<DimAccountingPeriod> findLockedPeriodsCovering(
            @Param("tenantId") Integer tenantId,
            @Param("businessId") Integer businessId,
            @Param("postingDate") LocalDate postingDate);
}
