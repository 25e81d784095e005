/*
 * Exposes REST endpoints that create, list and delete links attached to a record, each a thin
 * pass-through to the link service that only chooses the HTTP status. A record is addressed by the
 * pair of entity type and entity id, and a single link is addressed by its own id.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.link.CreateLinkPayload;
import org.fennelia.backendcore.dto.link.LinkDto;
import org.fennelia.backendcore.service.LinkService;

@RestController
@RequestMapping("/api/links")
@Tag(name = "Links", description = "Bookmarked URLs attached to a record.")
public class LinkController {

    private final LinkService linkService;

    public LinkController(LinkService linkService) {
        this.linkService = linkService;
    }

    @PostMapping
    @Operation(summary = "Add a link to a record")
    public ResponseEntity<LinkDto> create(@RequestBody CreateLinkPayload payload) {
        // Responds 201 Created with the service's DTO as the body, unlike the plain 200 used by
        // the list endpoint.
        LinkDto dto = linkService.create(payload);
        return ResponseEntity.status(HttpStatus.CREATED).body(dto);
    }

    @GetMapping
    @Operation(summary = "List links for a record")
    public ResponseEntity<List<LinkDto>> list(@RequestParam String entityType,
            @RequestParam Long entityId) {
        // Both query parameters are required, so Spring rejects a request missing either one
        // before this method runs.
        return ResponseEntity.ok(linkService.list(entityType, entityId));
    }

    @DeleteMapping("/{id}")
    @Operation(summary = "Delete a link")
    public ResponseEntity<Void> delete(@PathVariable Long id) {
        linkService.delete(id);
        // Answers 204 No Content with an empty body once the service call returns without
        // throwing.
        return ResponseEntity.noContent().build();
    }
}
