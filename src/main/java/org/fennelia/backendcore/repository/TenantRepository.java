/*
 * Spring Data repository for tenants. Each declared finder skips soft-deleted rows, and the
 * Optional lookups by business name or email expect at most one live tenant per value.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.Tenant;

@Repository
public interface TenantRepository extends JpaRepository<Tenant, Integer> {
	Optional<Tenant> findByBusinessNameAndIsDeletedFalse(String businessName);

	Optional<Tenant> findByEmailAndIsDeletedFalse(String email);

	Optional<Tenant> findByIdAndIsDeletedFalse(Integer id);

	Page<Tenant> findByIsDeletedFalse(Pageable pageable);

	/**
	 * The status is matched by exact equality with the given string. Results are paged and sorted
	 * by the Pageable.
	 */
	Page<Tenant> findByStatusAndIsDeletedFalse(String status, Pageable pageable);
}
