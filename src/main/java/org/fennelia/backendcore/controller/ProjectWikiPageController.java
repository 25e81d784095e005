/*
 * Exposes create, read, update and delete for one project's wiki pages under a project-scoped
 * path, and each handler makes exactly one ProjectWikiPageService call. Listing returns the pages
 * as a flat list, and any nesting into a tree is left to the caller. Create answers 201 with the
 * new page, update answers 200 with the changed page, and delete answers 204 with no body. Only
 * list and create pass projectId to the service; update and delete identify the page by pageId
 * alone.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.wiki.CreateWikiPagePayload;
import org.fennelia.backendcore.dto.wiki.UpdateWikiPagePayload;
import org.fennelia.backendcore.dto.wiki.WikiPageDto;
import org.fennelia.backendcore.service.ProjectWikiPageService;

@RestController
@RequestMapping("/api/projects/{projectId}/wiki-pages")
@Tag(name = "Project Wiki", description = "Multi-page documentation tree per project.")
public class ProjectWikiPageController {

    /**
     * The only dependency; every endpoint forwards to it.
     */
    private final ProjectWikiPageService wikiPageService;

    public ProjectWikiPageController(ProjectWikiPageService wikiPageService) {
        this.wikiPageService = wikiPageService;
    }

    @GetMapping
    @Operation(summary = "List every wiki page for a project (flat — the client builds the tree)")
    public ResponseEntity<List<WikiPageDto>> list(@PathVariable Long projectId) {
        // The service result goes straight into a 200 response; no sorting, filtering or tree
        // building is applied here.
        return ResponseEntity.ok(wikiPageService.listPages(projectId));
    }

    @PostMapping
    @Operation(summary = "Create a wiki page (root, or nested under parentId)")
    public ResponseEntity<WikiPageDto> create(@PathVariable Long projectId,
                                              @Valid @RequestBody CreateWikiPagePayload payload) {
        // 201 rather than 200 signals that a record was created; the path's projectId tells the
        // service which project receives the page, and the new page is echoed back in the body.
        return ResponseEntity.status(HttpStatus.CREATED).body(wikiPageService.createPage(projectId, payload));
    }

    @PutMapping("/{pageId}")
    @Operation(summary = "Update a wiki page's title, body, order, or parent")
    public ResponseEntity<WikiPageDto> update(@PathVariable Long projectId,
                                              @PathVariable Long pageId,
                                              @Valid @RequestBody UpdateWikiPagePayload payload) {
        // Only pageId and the payload reach the service; the projectId bound from the path is not
        // part of this call.
        return ResponseEntity.ok(wikiPageService.updatePage(pageId, payload));
    }

    @DeleteMapping("/{pageId}")
    @Operation(summary = "Delete a wiki page and its sub-pages")
    public ResponseEntity<Void> delete(@PathVariable Long projectId, @PathVariable Long pageId) {
        // The delete runs before the response is built, so an exception from the service stops the
        // 204 from being sent.
        wikiPageService.deletePage(pageId);
        // 204 No Content because there is nothing to return after a delete.
        return ResponseEntity.noContent().build();
    }
}
