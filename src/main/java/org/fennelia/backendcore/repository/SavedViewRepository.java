/*
 * Spring Data repository for saved views owned by one user within one tenant. Each declared finder
 * filters on tenant, user and isDeleted, so another user's view id comes back empty.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.SavedView;

@Repository
public interface SavedViewRepository extends JpaRepository<SavedView, Long> {

   List<SavedView> findByTenantIdAndUserIdAndIsDeletedFalse(Integer tenantId, Integer userId);

   Optional<SavedView> findByIdAndTenantIdAndUserIdAndIsDeletedFalse(Long id, Integer tenantId, Integer userId);
}
