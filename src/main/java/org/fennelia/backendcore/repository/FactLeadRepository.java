/*
 * Reads lead rows for one tenant through derived queries that exclude soft-deleted rows: one by
 * id, a page of all leads, or a page of leads with one status.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactLead;

@Repository
public interface FactLeadRepository extends JpaRepository<FactLead, Long> {

    Optional<FactLead> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    Page<FactLead> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<FactLead> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);
}
