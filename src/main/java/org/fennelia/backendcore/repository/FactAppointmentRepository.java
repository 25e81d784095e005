/*
 * Reads appointment rows for one tenant through derived queries that skip soft-deleted rows,
 * either by id or as a page, optionally narrowed to one status string.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactAppointment;

@Repository
public interface FactAppointmentRepository extends JpaRepository<FactAppointment, Long> {

    Optional<FactAppointment> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactAppointment> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Status must equal the stored string for a row to be included.
     */
    Page<FactAppointment> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);
}
