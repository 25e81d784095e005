/*
 * Reads a tenant's non-deleted labels. Every method except the name lookup fetches tenant and
 * business through an entity graph. Labels come by id, as a name-sorted list, as a searchable
 * page, or by exact name ignoring case.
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
import org.fennelia.backendcore.entity.DimLabel;

@Repository
public interface DimLabelRepository extends JpaRepository<DimLabel, Long> {

    @EntityGraph(attributePaths = {"tenant", "business"})
    Optional<DimLabel> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * The database sorts the list by name, ascending.
     */
    @EntityGraph(attributePaths = {"tenant", "business"})
    List<DimLabel> findByTenantIdAndIsDeletedFalseOrderByNameAsc(Integer tenantId);

    /**
     * A null search skips the name filter. Otherwise the term is wrapped in % and both sides are
     * lowercased, so "urg" matches "Urgent". Any % or _ inside the term is passed through to LIKE
     * unescaped.
     */
    @Query("SELECT l FROM DimLabel l " +
           "WHERE l.tenant.id = :tenantId " +
           "AND (:search IS NULL OR LOWER(l.name) LIKE LOWER(CONCAT('%', :search, '%'))) " +
           "AND l.isDeleted = false")
    @EntityGraph(attributePaths = {"tenant", "business"})
    Page<DimLabel> findForList(
            @Param("tenantId") Integer tenantId,
            @Param("search") String search,
            Pageable pageable);

    /**
     * Has no entity graph, so tenant and business are not fetched with the label. If two
     * non-deleted labels in the tenant differ only in case, Spring Data throws
     * IncorrectResultSizeDataAccessException.
     */
    Optional<DimLabel> findByTenantIdAndNameIgnoreCaseAndIsDeletedFalse(
            Integer tenantId, String name);
}
