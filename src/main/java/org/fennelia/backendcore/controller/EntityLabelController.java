/*
 * Serves label data for records through one write and two reads. The write is a PUT event that
 * sets a record's labels. One read returns the labels on a single record, and the other maps the
 * records of an entity type to their labels. The write follows the event pattern, using the
 * X-Event header and a body converted by WebhookPayloadMapper, while the reads pass query
 * parameters directly to EntityLabelService. All responses are 200 with the service's result.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.label.EntityLabelEventRequest;
import org.fennelia.backendcore.service.EntityLabelService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.ObjectMapper;

@RestController
@RequestMapping("/api/entity-labels")
@Tag(name = "Entity Labels", description = "Attach/list labels on a specific record, and the bulk per-entity-type label map used by list screens.")
public class EntityLabelController {

    private final EntityLabelService entityLabelService;
    private final WebhookPayloadMapper payloadMapper;
    private final ObjectMapper objectMapper;

    public EntityLabelController(EntityLabelService entityLabelService, WebhookPayloadMapper payloadMapper, ObjectMapper objectMapper) {
        this.entityLabelService = entityLabelService;
        this.payloadMapper = payloadMapper;
        this.objectMapper = objectMapper;
    }

    @PutMapping("/event")
    @Operation(summary = "Handle Entity Label PUT Events", description = "Handles SET_ENTITY_LABELS event.")
    public ResponseEntity<Object> handlePutEvent(@RequestHeader("X-Event") String event, @Valid @RequestBody EntityLabelEventRequest body) {
        return ResponseEntity.ok(entityLabelService.handlePutEvent(event, payloadMapper.toJsonNode(body)));
    }

    /**
     * With the class prefix the full path is /api/entity-labels/entity-labels. Both entityType and
     * entityId are required parameters.
     */
    @GetMapping("/entity-labels")
    @Operation(summary = "Labels For One Record", description = "Every label currently on one record — used when opening its edit form.")
    public ResponseEntity<Object> getEntityLabels(@RequestParam String entityType, @RequestParam Long entityId) {
        return ResponseEntity.ok(entityLabelService.getEntityLabels(entityType, entityId));
    }

    /**
     * No paging parameters are taken, so the response size is bounded only by what the service
     * returns for that type.
     */
    @GetMapping("/entity-label-map")
    @Operation(summary = "Label Map For An Entity Type", description = "{ entityId -> labels[] } for every record of one type, tenant-wide — one call per list load rather than one per record; the frontend merges this into the already-fetched list client-side.")
    public ResponseEntity<Object> getEntityLabelMap(@RequestParam String entityType) {
        return ResponseEntity.ok(entityLabelService.getEntityLabelMap(entityType));
    }
}
