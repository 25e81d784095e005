/*
 * Spring Data JPA repository for HR events, where every declared query filters by tenant and
 * leaves out rows flagged isDeleted.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactHrEvent;

@Repository
public interface FactHrEventRepository extends JpaRepository<FactHrEvent, Long> {
    /**
     * Returns empty when the id is soft-deleted or belongs to another tenant.
     */
    Optional<FactHrEvent> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);
    /**
     * Paged listings take their sort order and page size from the Pageable.
     */
    Page<FactHrEvent> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);
    Page<FactHrEvent> findByTenantIdAndEmployeeIdAndIsDeletedFalse(
            Integer tenantId, Integer employeeId, Pageable pageable);
    Page<FactHrEvent> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);
}
