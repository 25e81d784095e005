/*
 * Spring Data JPA repository for project wiki pages with Long ids. Each of its derived queries
 * excludes rows whose isDeleted flag is true.
 */
package org.fennelia.backendcore.repository;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;
import org.fennelia.backendcore.entity.DimProjectWikiPage;

@Repository
public interface ProjectWikiPageRepository extends JpaRepository<DimProjectWikiPage, Long> {
    /**
     * Requires both id and tenant to match, so a page from another tenant yields an empty
     * Optional.
     */
    Optional<DimProjectWikiPage> findByIdAndTenantIdAndIsDeletedFalse(Long id, Integer tenantId);

    /**
     * Returns a project's pages in ascending orderIndex.
     */
    List<DimProjectWikiPage> findByTenantIdAndProjectIdAndIsDeletedFalseOrderByOrderIndexAsc(
            Integer tenantId, Long projectId);

    // children of a parent (parentId = null → root pages)
    List<DimProjectWikiPage> findByParentIdAndIsDeletedFalse(Long parentId);
}
