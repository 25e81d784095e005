/*
 * Links action items to projects per tenant: reads an item's links with each project loaded, or
 * removes all of them.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactActionItemProject;

@Repository
public interface FactActionItemProjectRepository extends JpaRepository<FactActionItemProject, Long> {

    @EntityGraph(attributePaths = "project")
    List<FactActionItemProject> findByTenantIdAndActionItemId(Integer tenantId, Long actionItemId);

    /**
     * A derived delete loads the matching rows and removes each one, so it needs an active
     * transaction. It removes rows outright; no soft-delete flag is involved.
     */
    void deleteByTenantIdAndActionItemId(Integer tenantId, Long actionItemId);
}
