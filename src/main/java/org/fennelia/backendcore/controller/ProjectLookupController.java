/*
 * Serves a single lookup that asks CrmLookupService for assignable users, always passing the
 * module name PROJECT and an optional business id, and returns the result with status 200.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.CrmLookupService;

@RestController
@RequestMapping("/api/projects/lookups")
@Tag(name = "Project Lookups", description = "Lightweight lookup endpoints for Project/Task dropdowns.")
public class ProjectLookupController {

    private final CrmLookupService lookupService;

    public ProjectLookupController(CrmLookupService lookupService) {
        this.lookupService = lookupService;
    }

    @GetMapping("/assignable-users")
    @Operation(summary = "Assignable Users Lookup",
            description = "Returns id and label for tenant users eligible for Project/Task assignment (project owner, task \"Assigned To\"): Tenant Admins (unrestricted), plus any other user with PROJECT module access and, when businessId is given, an explicit grant for that business.")
    public ResponseEntity<Object> getAssignableUsers(
            @RequestParam(required = false) Integer businessId) {
        // businessId is optional, so it reaches the service as null when the query omits it. The
        // fixed PROJECT argument is what ties this endpoint to project assignment.
        return ResponseEntity.ok(lookupService.getAssignableUsers("PROJECT", businessId));
    }
}
