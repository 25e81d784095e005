/*
 * Spring Data JPA repository for links between objectives and projects, listing or deleting all
 * links of one objective within a tenant.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactObjectiveProject;

@Repository
public interface FactObjectiveProjectRepository extends JpaRepository<FactObjectiveProject, Long> {

    /**
     * The entity graph loads each link's project in the same query.
     */
    @EntityGraph(attributePaths = {"project"})
    List<FactObjectiveProject> findByTenantIdAndObjectiveId(Integer tenantId, Long objectiveId);

    /**
     * A derived delete loads each matching link and then removes it, so it needs a transaction.
     */
    void deleteByTenantIdAndObjectiveId(Integer tenantId, Long objectiveId);
}
