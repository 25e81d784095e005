/*
 * Spring Data JPA repository for links attached to an entity by type and id, leaving out
 * soft-deleted links.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactLink;

@Repository
public interface FactLinkRepository extends JpaRepository<FactLink, Long> {

    Optional<FactLink> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Lists one entity's live links within a tenant, newest first by createdAt, without paging.
     */
    List<FactLink> findByTenantIdAndEntityTypeAndEntityIdAndIsDeletedFalseOrderByCreatedAtDesc(
            Integer tenantId, String entityType, Long entityId);
}
