/*
 * Spring Data JPA repository for DataScope rows with Integer IDs, looking up the single scope for
 * one tenant and role pair.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.fennelia.backendcore.entity.DataScope;

public interface DataScopeRepository extends JpaRepository<DataScope, Integer> {
    Optional<DataScope> findByTenantIdAndRoleId(Integer tenantId,Integer roleId);
}
