/*
 * Reads forecasting rows for one tenant, excluding soft-deleted rows: by id, as pages filtered by
 * at most one of forecast type, status or month, or as one unpaged list.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactForecasting;

@Repository
public interface FactForecastingRepository extends JpaRepository<FactForecasting, Long> {

    Optional<FactForecasting> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactForecasting> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactForecasting> findByTenantIdAndForecastTypeAndIsDeletedFalse(Integer tenantId, String forecastType, Pageable pageable);

    Page<FactForecasting> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    /**
     * Month is a String property, so a row matches only when the caller uses the same text format
     * as the stored value.
     */
    Page<FactForecasting> findByTenantIdAndMonthAndIsDeletedFalse(Integer tenantId, String month, Pageable pageable);

    List<FactForecasting> findByTenantIdAndIsDeletedFalse(Integer tenantId);
}
