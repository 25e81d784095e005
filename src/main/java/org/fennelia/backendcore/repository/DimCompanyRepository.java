/*
 * Reads a tenant's non-deleted companies, and every method fetches the tenant and business
 * associations in the same query through an entity graph instead of loading them lazily. Listing
 * comes in paged, status-filtered and unpaged forms. A JPQL query also lets a null businessId or
 * status drop that filter.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimCompany;

@Repository
public interface DimCompanyRepository extends JpaRepository<DimCompany, Integer> {

    /**
     * A matching id is not enough. A company of another tenant, or a soft-deleted one, gives an
     * empty Optional.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Optional<DimCompany> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    /**
     * For the Page total, Spring Data runs a count query derived from the same tenant and
     * isDeleted criteria.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Page<DimCompany> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    /**
     * Status is an exact string match. For a status filter that a null value can switch off,
     * findForList does that in JPQL.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    Page<DimCompany> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);

    // Non-paginated variant
    @EntityGraph(attributePaths = {"tenant", "business"})
    List<DimCompany> findByTenantIdAndIsDeletedFalse(Integer tenantId);

    // Filtered list: businessId and/or status applied server-side
    @EntityGraph(attributePaths = {"tenant", "business"})
    @Query("SELECT c FROM DimCompany c " +
           "WHERE c.tenant.id = :tenantId " +
           "AND (:businessId IS NULL OR c.business.id = :businessId) " +
           "AND (:status IS NULL OR c.status = :status) " +
           "AND c.isDeleted = false")
    Page<DimCompany> findForList(
            @Param("tenantId") Integer tenantId,
            @Param("businessId") Integer businessId,
            @Param("status") String status,
            Pageable pageable);
}
