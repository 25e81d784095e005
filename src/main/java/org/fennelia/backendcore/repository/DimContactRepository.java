/*
 * Tenant-scoped lookups of non-deleted contacts. Each one fetches the tenant association through
 * an entity graph. Besides lookup by id and paged listing, a contact can be found by email
 * ignoring case, or by exact phone.
 */
package org.fennelia.backendcore.repository;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.EntityGraph;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimContact;

@Repository
public interface DimContactRepository extends JpaRepository<DimContact, Integer> {

    /**
     * Gives an empty Optional when the id belongs to another tenant or the contact is
     * soft-deleted.
     */
    @EntityGraph(attributePaths = "tenant")
    Optional<DimContact> findByIdAndTenantIdAndIsDeletedFalse(Integer id, Integer tenantId);

    @EntityGraph(attributePaths = "tenant")
    Page<DimContact> findByTenantIdAndIsDeletedFalse(Integer tenantId, Pageable pageable);

    @EntityGraph(attributePaths = "tenant")
    Page<DimContact> findByTenantIdAndStatusAndIsDeletedFalse(
            Integer tenantId, String status, Pageable pageable);

    /** First matching contact by email (case-insensitive), scoped to tenant. */
    @EntityGraph(attributePaths = "tenant")
    Optional<DimContact> findFirstByTenantIdAndEmailIgnoreCaseAndIsDeletedFalse(
            Integer tenantId, String email);

    /**
     * Phone is compared exactly as stored, with no case or format folding, so "555-0100" and
     * "5550100" do not match. When several contacts share the number, findFirst returns just one
     * of them.
     */
    @EntityGraph(attributePaths = "tenant")
    Optional<DimContact> findFirstByTenantIdAndPhoneAndIsDeletedFalse(
            Integer tenantId, String phone);
}
