/*
 * Spring Data repository for per-user module access entries. Each declared query skips
 * soft-deleted rows and narrows by user, tenant, module or a combination of them.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.UserModuleAccess;

@Repository
public interface UserModuleAccessRepository extends JpaRepository<UserModuleAccess, Integer> {

    List<UserModuleAccess> findByUserIdAndIsDeletedFalse(Integer userId);

	List<UserModuleAccess> findByTenantIdAndIsDeletedFalse(Integer tenantId);

	List<UserModuleAccess> findByTenantIdAndUserIdAndIsDeletedFalse(Integer tenantId, Integer userId);

    /**
     * Matches by user and module without a tenant filter. The Optional return expects at most one
     * live entry for that pair.
     */
    Optional<UserModuleAccess> findByUserIdAndModuleAndIsDeletedFalse(Integer userId, String module);

    boolean existsByUserIdAndModuleAndIsDeletedFalse(Integer userId, String module);

	// Access entries of all users for a specific module within a tenant
	List<UserModuleAccess> findByTenantIdAndModuleAndIsDeletedFalse(Integer tenantId, String module);
}
