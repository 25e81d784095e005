/*
 * Turns text into a ProjectPlanDto through two POST endpoints that both hand off to
 * ProjectPlanAiService: one builds a plan from a brief, the other restructures a plan the caller
 * already wrote. Both bind the body with @Valid, so a payload that breaks its constraints is
 * rejected by Spring before the service is reached. The controller keeps no state beyond the
 * injected service and returns the service result unchanged with status 200; nothing is stored by
 * this class.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.project.ProjectPlanDto;
import org.fennelia.backendcore.dto.project.payload.ConvertProjectPlanPayload;
import org.fennelia.backendcore.dto.project.payload.GenerateProjectPlanPayload;
import org.fennelia.backendcore.service.ProjectPlanAiService;

@RestController
@RequestMapping("/api/projects/ai")
@Tag(name = "Project AI", description = "OpenRouter-backed project plan generation for Projects and work items.")
public class ProjectPlanAiController {

    /**
     * Set once in the constructor and the only collaborator; both handlers forward to it.
     */
    private final ProjectPlanAiService projectPlanAiService;

    public ProjectPlanAiController(ProjectPlanAiService projectPlanAiService) {
        this.projectPlanAiService = projectPlanAiService;
    }

    @PostMapping("/generate-plan")
    @Operation(
            summary = "Generate a full project plan via AI",
            description = "Returns a project + a nested task/milestone/goal tree from a plain-language brief. " +
                    "Does not create anything — the caller reviews and creates records itself.")
    public ResponseEntity<ProjectPlanDto> generatePlan(
            @Valid @RequestBody GenerateProjectPlanPayload payload) {
        // The service result goes into a 200 response as it is; no try/catch here, so any
        // exception from the service leaves this method and reaches Spring's error handling.
        return ResponseEntity.ok(projectPlanAiService.generatePlan(payload));
    }

    @PostMapping("/convert-plan")
    @Operation(
            summary = "Convert a pasted free-text project plan into the structured tree via AI",
            description = "Same output shape as /generate-plan, but transcribes an already-authored, " +
                    "free-text plan (outline, notes, prose) rather than inventing content from a brief.")
    public ResponseEntity<ProjectPlanDto> convertPlan(
            @Valid @RequestBody ConvertProjectPlanPayload payload) {
        // Wrapped the same way as generatePlan; only the service method and payload type differ,
        // so callers get the same response shape from both endpoints.
        return ResponseEntity.ok(projectPlanAiService.convertPlan(payload));
    }
}
