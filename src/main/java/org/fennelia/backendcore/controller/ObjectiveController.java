/*
 * Exposes OKR objectives and their key results as a conventional REST resource, unlike the
 * event-style controllers: each handler maps one URL and verb to one ObjectiveService call and
 * returns typed DTOs. Bodies marked @Valid are checked by bean validation before the handler runs,
 * so an invalid payload is rejected without reaching the service. Creates answer 201 with the new
 * DTO, deletes answer 204 with no body, and the rest answer 200. Key results live under their
 * objective's path, and create and update share one service method that tells them apart by
 * whether a key result id is given.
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.okr.CreateObjectivePayload;
import org.fennelia.backendcore.dto.okr.KeyResultDto;
import org.fennelia.backendcore.dto.okr.ObjectiveDto;
import org.fennelia.backendcore.dto.okr.UpdateObjectivePayload;
import org.fennelia.backendcore.dto.okr.UpsertKeyResultPayload;
import org.fennelia.backendcore.service.ObjectiveService;

/**
 * REST endpoints for OKR objectives, key results, and their linked projects.
 */
@RestController
@RequestMapping("/api/objectives")
@Tag(name = "Objectives (OKR)", description = "Objectives, Key Results, and their linked Projects.")
public class ObjectiveController {

    private final ObjectiveService objectiveService;

    public ObjectiveController(ObjectiveService objectiveService) {
        this.objectiveService = objectiveService;
    }

    @GetMapping
    @Operation(summary = "List objectives (optionally scoped to a business)")
    public ResponseEntity<List<ObjectiveDto>> list(@RequestParam(required = false) Integer businessId) {
        // When businessId is omitted, null is handed to listObjectives, and the service decides
        // what the unscoped list covers.
        return ResponseEntity.ok(objectiveService.listObjectives(businessId));
    }

    /**
     * A non-numeric objectiveId fails path-variable binding, so the request is rejected before
     * getObjective runs.
     */
    @GetMapping("/{objectiveId}")
    @Operation(summary = "Get a single objective with its key results and linked projects")
    public ResponseEntity<ObjectiveDto> get(@PathVariable Long objectiveId) {
        return ResponseEntity.ok(objectiveService.getObjective(objectiveId));
    }

    @PostMapping
    @Operation(summary = "Create an objective, optionally linking it to projects immediately")
    public ResponseEntity<ObjectiveDto> create(@Valid @RequestBody CreateObjectivePayload payload) {
        return ResponseEntity.status(HttpStatus.CREATED).body(objectiveService.createObjective(payload));
    }

    @PutMapping("/{objectiveId}")
    @Operation(summary = "Update an objective's fields and/or its linked-project set")
    public ResponseEntity<ObjectiveDto> update(@PathVariable Long objectiveId,
                                               @Valid @RequestBody UpdateObjectivePayload payload) {
        // The objective is identified by the path id, which is passed to updateObjective alongside
        // the validated payload.
        return ResponseEntity.ok(objectiveService.updateObjective(objectiveId, payload));
    }

    @DeleteMapping("/{objectiveId}")
    @Operation(summary = "Soft-delete an objective")
    public ResponseEntity<Void> delete(@PathVariable Long objectiveId) {
        objectiveService.deleteObjective(objectiveId);
        // noContent() builds a 204 response with an empty body once deleteObjective has returned
        // without throwing.
        return ResponseEntity.noContent().build();
    }

    // ── Key Results ──────────────────────────────────────────────────────────

    @PostMapping("/{objectiveId}/key-results")
    @Operation(summary = "Create a key result under an objective")
    public ResponseEntity<KeyResultDto> createKeyResult(@PathVariable Long objectiveId,
                                                        @Valid @RequestBody UpsertKeyResultPayload payload) {
        // A null key result id is what marks this call as a create in upsertKeyResult; the path
        // objectiveId names the parent.
        return ResponseEntity.status(HttpStatus.CREATED)
                .body(objectiveService.upsertKeyResult(objectiveId, null, payload));
    }

    @PutMapping("/{objectiveId}/key-results/{keyResultId}")
    @Operation(summary = "Update a key result (manual currentValue, or flip autoRollup on/off)")
    public ResponseEntity<KeyResultDto> updateKeyResult(@PathVariable Long objectiveId,
                                                        @PathVariable Long keyResultId,
                                                        @Valid @RequestBody UpsertKeyResultPayload payload) {
        // Passing the path keyResultId instead of null turns the same upsert into an update of
        // that key result.
        return ResponseEntity.ok(objectiveService.upsertKeyResult(objectiveId, keyResultId, payload));
    }

    @DeleteMapping("/{objectiveId}/key-results/{keyResultId}")
    @Operation(summary = "Delete a key result")
    public ResponseEntity<Void> deleteKeyResult(@PathVariable Long objectiveId,
                                                @PathVariable Long keyResultId) {
        objectiveService.deleteKeyResult(keyResultId);
        // Like the objective delete, this answers 204 with an empty body.
        return ResponseEntity.noContent().build();
    }
}
