/*
 * Spring Data repository for grants linking users to businesses within a tenant. Its finders list
 * live grants by user, tenant or business, or look up or test a single user and business pair,
 * skipping soft-deleted rows.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.UserBusinessAccess;

@Repository
public interface UserBusinessAccessRepository extends JpaRepository<UserBusinessAccess, Long> {
	List<UserBusinessAccess> findByUserIdAndIsDeletedFalse(Integer userId);

	List<UserBusinessAccess> findByTenantIdAndIsDeletedFalse(Integer tenantId);

	List<UserBusinessAccess> findByBusinessIdAndIsDeletedFalse(Integer businessId);

	Optional<UserBusinessAccess> findByUserIdAndBusinessIdAndIsDeletedFalse(Integer userId, Integer businessId);

	boolean existsByUserIdAndBusinessIdAndIsDeletedFalse(Integer userId, Integer businessId);

	/**
	 * Unlike the finders, this bulk delete removes every row for the user, soft-deleted ones
	 * included, and bypasses the entity lifecycle. It needs a surrounding transaction.
	 */
	@Modifying
	@Query("delete from UserBusinessAccess u where u.userId = :userId")
	void deleteByUserId(Integer userId);
}
