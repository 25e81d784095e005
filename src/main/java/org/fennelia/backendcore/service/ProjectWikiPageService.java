/*
 * Keeps each project's wiki as a tree of pages that are scoped by the tenant in TenantContext, and
 * it deletes pages only softly through an isDeleted flag. Every lookup goes through requireProject
 * or requirePage, which match tenant id and skip deleted rows, so pages of other tenants or
 * deleted pages act as not found. Create and update check that a parent belongs to the same
 * project, and update also refuses moves that would form a cycle. The class-level @Transactional
 * makes each public method one transaction, so a failed check rolls back the whole call.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.wiki.CreateWikiPagePayload;
import org.fennelia.backendcore.dto.wiki.UpdateWikiPagePayload;
import org.fennelia.backendcore.dto.wiki.WikiPageDto;
import org.fennelia.backendcore.entity.DimProject;
import org.fennelia.backendcore.entity.DimProjectWikiPage;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.repository.DimProjectRepository;
import org.fennelia.backendcore.repository.ProjectWikiPageRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
@Transactional
public class ProjectWikiPageService {

    private final ProjectWikiPageRepository wikiPageRepository;
    private final DimProjectRepository projectRepository;
    private final TenantRepository tenantRepository;

    public ProjectWikiPageService(ProjectWikiPageRepository wikiPageRepository,
                                  DimProjectRepository projectRepository,
                                  TenantRepository tenantRepository) {
        this.wikiPageRepository = wikiPageRepository;
        this.projectRepository = projectRepository;
        this.tenantRepository = tenantRepository;
    }

    /**
     * Checks the project first, so an unknown, deleted or foreign project throws instead of
     * returning an empty list. The result is flat and sorted by orderIndex ascending, and the tree
     * can be rebuilt from each entry's parent id.
     */
    @Transactional(readOnly = true)
    public List<WikiPageDto> listPages(Long projectId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        requireProject(projectId, tenantId);
        return wikiPageRepository
                .findByTenantIdAndProjectIdAndIsDeletedFalseOrderByOrderIndexAsc(tenantId, projectId)
                .stream()
                .map(this::toDto)
                .toList();
    }

    /**
     * A null parentId makes a root page. A parent is found through requirePage, so a deleted
     * parent is rejected as not found.
     */
    public WikiPageDto createPage(Long projectId, CreateWikiPagePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimProject project = requireProject(projectId, tenantId);
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        DimProjectWikiPage parent = null;
        if (payload.getParentId() != null) {
            parent = requirePage(payload.getParentId(), tenantId);
            // A child page must live in the same project as its parent — catches the case
            // where a caller supplies a parentId belonging to a different project's wiki.
            if (!parent.getProject().getId().equals(projectId)) {
                throw new IllegalArgumentException("Parent page does not belong to this project");
            }
        }

        DimProjectWikiPage page = new DimProjectWikiPage();
        page.setTenant(tenant);
        page.setProject(project);
        page.setParent(parent);
        page.setTitle(payload.getTitle());
        page.setBodyHtml(payload.getBodyHtml());
        // A missing orderIndex defaults to 0, so pages created without one share the same sort
        // position.
        page.setOrderIndex(payload.getOrderIndex() != null ? payload.getOrderIndex() : 0);
        stampCreate(page);
        return toDto(wikiPageRepository.save(page));
    }

    /**
     * Treats the payload as a patch: a null title, body or orderIndex leaves that field unchanged,
     * so none of them can be cleared to null here. The parent is handled apart from these through
     * isParentIdProvided, which tells an absent parentId from an explicit null.
     */
    public WikiPageDto updatePage(Long pageId, UpdateWikiPagePayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimProjectWikiPage page = requirePage(pageId, tenantId);

        if (payload.getTitle() != null) page.setTitle(payload.getTitle());
        if (payload.getBodyHtml() != null) page.setBodyHtml(payload.getBodyHtml());
        if (payload.getOrderIndex() != null) page.setOrderIndex(payload.getOrderIndex());
        if (payload.isParentIdProvided()) {
            DimProjectWikiPage newParent = null;
            if (payload.getParentId() != null) {
                newParent = requirePage(payload.getParentId(), tenantId);
                if (!newParent.getProject().getId().equals(page.getProject().getId())) {
                    throw new IllegalArgumentException("Parent page does not belong to this project");
                }
                // Rejects a page set as its own parent before the ancestor walk, so that case gets
                // its own message.
                if (newParent.getId().equals(page.getId())) {
                    throw new IllegalArgumentException("A page cannot be its own parent");
                }
                // Walk up the proposed parent's ancestor chain — if it reaches this page,
                // the move would create a cycle.
                if (isDescendantOf(newParent, page)) {
                    throw new IllegalArgumentException("Cannot move a page under its own descendant");
                }
            }
            // When parentId is given as explicit null, newParent stays null and the page moves to
            // the root.
            page.setParent(newParent);
        }
        // The update stamp is written even when the payload changed nothing.
        stampUpdate(page);
        return toDto(wikiPageRepository.save(page));
    }

    /** Soft-deletes the page and every descendant. */
    public void deletePage(Long pageId) {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimProjectWikiPage page = requirePage(pageId, tenantId);
        // Marks pages breadth-first. If A has children B and C, and B has child D, the pages are
        // marked in the order A, B, C, D.
        Deque<DimProjectWikiPage> queue = new ArrayDeque<>();
        queue.add(page);
        while (!queue.isEmpty()) {
            DimProjectWikiPage current = queue.poll();
            current.setIsDeleted(true);
            stampUpdate(current);
            wikiPageRepository.save(current);
            // Only children that are not yet deleted are queued, so subtrees that were already
            // deleted are not visited again.
            queue.addAll(wikiPageRepository.findByParentIdAndIsDeletedFalse(current.getId()));
        }
    }

    /**
     * Walks parent links upward from the proposed parent until it reaches a root. For example, if
     * page P has child Q and P is moved under Q, the cursor starts at Q, which does not match,
     * then moves to P, which matches, so it returns true. If it reaches a root without a match, it
     * returns false.
     */
    private boolean isDescendantOf(DimProjectWikiPage candidateAncestor, DimProjectWikiPage page) {
        DimProjectWikiPage cursor = candidateAncestor;
        while (cursor != null) {
            if (cursor.getId().equals(page.getId())) return true;
            cursor = cursor.getParent();
        }
        return false;
    }

    /**
     * The id is checked for null before the repository query. A project that exists but belongs to
     * another tenant gives the same "not found" message.
     */
    private DimProject requireProject(Long projectId, Integer tenantId) {
        if (projectId == null) throw new IllegalArgumentException("Project ID is required");
        return projectRepository.findByIdAndTenantIdAndIsDeletedFalse(projectId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Project not found with ID: " + projectId));
    }

    private DimProjectWikiPage requirePage(Long pageId, Integer tenantId) {
        if (pageId == null) throw new IllegalArgumentException("Page ID is required");
        return wikiPageRepository.findByIdAndTenantIdAndIsDeletedFalse(pageId, tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Wiki page not found with ID: " + pageId));
    }

    /**
     * The parent id is null for root pages.
     */
    private WikiPageDto toDto(DimProjectWikiPage page) {
        return new WikiPageDto(
                page.getId(),
                page.getProject().getId(),
                page.getParent() != null ? page.getParent().getId() : null,
                page.getTitle(),
                page.getBodyHtml(),
                page.getOrderIndex(),
                page.getCreatedAt(),
                page.getUpdatedAt());
    }

    /**
     * Sets the same instant and the current user for both the created and updated fields, and
     * starts the page as not deleted.
     */
    private void stampCreate(DimProjectWikiPage entity) {
        Instant now = Instant.now();
        entity.setIsDeleted(false);
        entity.setCreatedAt(now);
        entity.setUpdatedAt(now);
        entity.setCreatedBy(TenantContext.getCurrentUser());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }

    /**
     * Changes only the updated fields and leaves the creation stamp as it was.
     */
    private void stampUpdate(DimProjectWikiPage entity) {
        entity.setUpdatedAt(Instant.now());
        entity.setUpdatedBy(TenantContext.getCurrentUser());
    }
}
