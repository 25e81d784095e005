/*
 * Spring Data repository for tenant-scoped roles. Each declared finder skips rows whose isDeleted
 * flag is set, though the inherited JpaRepository methods do not.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.Role;

@Repository
public interface RoleRepository extends JpaRepository<Role, Integer> {
	Optional<Role> findByTenantIdAndRoleNameAndIsDeletedFalse(Integer tenantId, String roleName);

	Optional<Role> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

	List<Role> findByTenantIdAndIsDeletedFalse(Integer tenantId);

	/**
	 * Paged form of the list above. The Pageable supplies the page number, size and sort.
	 */
	Page<Role> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);
}
