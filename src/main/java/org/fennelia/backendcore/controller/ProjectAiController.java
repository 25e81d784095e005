/*
 * Exposes one POST endpoint that passes an EnhanceDescriptionPayload to ProjectAiService and
 * returns its EnhanceDescriptionResponseDto with status 200.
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
import org.fennelia.backendcore.dto.project.EnhanceDescriptionResponseDto;
import org.fennelia.backendcore.dto.project.payload.EnhanceDescriptionPayload;
import org.fennelia.backendcore.service.ProjectAiService;

@RestController
@RequestMapping("/api/projects/ai")
@Tag(name = "Project AI", description = "OpenRouter-backed description drafting/polishing for Projects and work items.")
public class ProjectAiController {

    private final ProjectAiService projectAiService;

    public ProjectAiController(ProjectAiService projectAiService) {
        this.projectAiService = projectAiService;
    }

    @PostMapping("/enhance-description")
    @Operation(summary = "Enhance a description via AI",
            description = "Polishes existing draft text, or drafts one from the title/context if empty.")
    public ResponseEntity<EnhanceDescriptionResponseDto> enhanceDescription(
            @Valid @RequestBody EnhanceDescriptionPayload payload) {
        // @Valid makes Spring run Bean Validation on the payload first, so a body that breaks its
        // constraints is rejected and the service is never called. No other checks are made here,
        // and whatever the service throws propagates uncaught from this method.
        return ResponseEntity.ok(projectAiService.enhanceDescription(payload));
    }
}
