/*
 * Spring Data JPA repository for Business rows; its derived queries skip rows flagged isDeleted.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.Business;

@Repository
public interface BusinessRepository extends JpaRepository<Business, Integer> {

    /**
     * Looks up by id alone with no tenant condition, unlike the method below.
     */
    Optional<Business> findByIdAndIsDeletedFalse(Integer id);

    Optional<Business> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    Page<Business> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    List<Business> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    Page<Business> findByTenantIdAndStatusAndIsDeletedFalse(Integer tenantId, String status, Pageable pageable);

    /**
     * The name must match exactly within the tenant, and soft-deleted rows with that name do not
     * count.
     */
    boolean existsByNameAndTenantIdAndIsDeletedFalse(String name, Integer tenantId);
}
