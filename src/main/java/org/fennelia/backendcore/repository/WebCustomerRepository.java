/*
 * Reads web customers, always leaving out soft-deleted rows, in three ways: by tenant-scoped id,
 * by site and email, or as a filtered, paged admin list.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimWebCustomer;

@Repository
public interface WebCustomerRepository extends JpaRepository<DimWebCustomer, Long> {

    /**
     * Scoping by tenant means an id that belongs to another tenant gives an empty Optional.
     */
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Optional<DimWebCustomer> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Email is compared by plain equality with no IgnoreCase, so the stored form of the address
     * must match.
     */
    Optional<DimWebCustomer> findBySiteIdAndEmailAndIsDeletedFalse(Long siteId, String email);

    /**
     * A null siteId or search turns that filter off. Otherwise search is a case-insensitive
     * substring match over email, first name and last name, so "ann" matches "Joanna". Characters
     * in search are not escaped, so % and _ act as LIKE wildcards.
     */
    @Query("SELECT c FROM DimWebCustomer c WHERE c.tenant.id = :tenantId "
            + "AND (:siteId IS NULL OR c.site.id = :siteId) "
            + "AND (:search IS NULL OR LOWER(c.email) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(c.firstName) LIKE LOWER(CONCAT('%', :search, '%')) "
            + "     OR LOWER(c.lastName) LIKE LOWER(CONCAT('%', :search, '%'))) "
            + "AND c.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business", "site"})
    Page<DimWebCustomer> findForList(@Param("tenantId") Integer tenantId,
                                     @Param("siteId") Long siteId,
                                     @Param("search") String search,
                                     Pageable pageable);
}
