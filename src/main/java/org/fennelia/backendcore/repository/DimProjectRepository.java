/*
 * Reads project rows for one tenant, always filtering out soft-deleted rows, either one by id, a
 * batch by a set of ids, or a page optionally narrowed by status.
 */
package org.fennelia.backendcore.repository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimProject;

@Repository
public interface DimProjectRepository extends JpaRepository<DimProject, Long> {

    Optional<DimProject> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Ids from other tenants or of deleted rows are dropped without error, so the result can be
     * shorter than the input collection, and its order is not tied to the input order.
     */
    List<DimProject> findByIdInAndTenantIdAndIsDeletedFalse(Collection<Long> ids, Integer tenantId);

    Page<DimProject> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    Page<DimProject> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);
}
