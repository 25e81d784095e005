/*
 * Spring Data repository for role-to-permission links keyed by the composite RolePermissionId. It
 * lists a role's links and bulk-deletes them.
 */
package org.fennelia.backendcore.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.RolePermission;
import org.fennelia.backendcore.entity.RolePermissionId;

@Repository
public interface RolePermissionRepository extends JpaRepository<RolePermission, RolePermissionId> {
	List<RolePermission> findByRoleId(Integer roleId);

	@Modifying
	@Query("delete from RolePermission rp where rp.id.roleId = :roleId")
	void deleteByRoleId(Integer roleId);
}
