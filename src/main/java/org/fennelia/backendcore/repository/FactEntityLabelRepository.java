/*
 * Spring Data JPA repository for label assignments, each scoped to a tenant and naming its target
 * by an entity type string and an entity id.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.FactEntityLabel;

@Repository
public interface FactEntityLabelRepository extends JpaRepository<FactEntityLabel, Long> {

    /**
     * The entity graph loads the label association in the same query, so reading each result's
     * label needs no extra select per row.
     */
    @EntityGraph(attributePaths = {"label"})
    List<FactEntityLabel> findByTenantIdAndEntityTypeAndEntityId(
            Integer tenantId, String entityType, Long entityId);

    @EntityGraph(attributePaths = {"label"})
    List<FactEntityLabel> findByTenantIdAndEntityType(Integer tenantId, String entityType);

    /**
     * A derived delete loads the matching rows and removes them one by one, so it needs an active
     * transaction.
     */
    void deleteByTenantIdAndEntityTypeAndEntityId(Integer tenantId, String entityType, Long entityId);

    /**
     * DISTINCT returns each entity id once, even if several rows carry the same label for it.
     */
    @Query("SELECT DISTINCT f.entityId FROM FactEntityLabel f WHERE f.tenant.id = :tenantId AND f.entityType = :entityType AND f.label.id = :labelId")
    List<Long> findEntityIdsByLabel(@Param("tenantId") Integer tenantId, @Param("entityType") String entityType, @Param("labelId") Long labelId);
}
