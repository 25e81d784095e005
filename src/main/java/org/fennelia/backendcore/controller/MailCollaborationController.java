/*
 * Serves per-message collaboration on a shared inbox: a reply lock that a user acquires, refreshes
 * or releases, and internal comments that can be listed or added. Every route is nested under the
 * mail message id from the path, and each handler hands that id straight to the collaboration
 * service.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.MailInternalCommentDto;
import org.fennelia.backendcore.dto.communication.MailMessageLockDto;
import org.fennelia.backendcore.dto.communication.payload.AddInternalCommentPayload;
import org.fennelia.backendcore.service.MailCollaborationService;

@RestController
@RequestMapping("/api/communication/mail-messages/{mailMessageId}")
@Tag(name = "Mail Collaboration", description = "Shared-inbox collision locks and internal comments on a mail message.")
public class MailCollaborationController {

    private final MailCollaborationService collaborationService;

    public MailCollaborationController(MailCollaborationService collaborationService) {
        this.collaborationService = collaborationService;
    }

    @PostMapping("/lock")
    @Operation(summary = "Acquire (or refresh) the reply lock", description = "Returns the current holder — which may be the caller.")
    public ResponseEntity<Map<String, Object>> acquireLock(@PathVariable Long mailMessageId) {
        // The service returns an Optional, and an empty one becomes a null lock, so the reply is
        // {"lock": null} rather than an error.
        MailMessageLockDto lock = collaborationService.acquireLock(mailMessageId).orElse(null);
        // Collections.singletonMap accepts a null value, whereas Map.of would throw a
        // NullPointerException when no lock is present.
        return ResponseEntity.ok(Collections.singletonMap("lock", lock));
    }

    @DeleteMapping("/lock")
    @Operation(summary = "Release the caller's own reply lock")
    public ResponseEntity<Void> releaseLock(@PathVariable Long mailMessageId) {
        collaborationService.releaseLock(mailMessageId);
        // Answers 204 with no body whenever the service call returns without throwing.
        return ResponseEntity.noContent().build();
    }

    @GetMapping("/comments")
    @Operation(summary = "List internal comments on a message")
    public ResponseEntity<List<MailInternalCommentDto>> listComments(@PathVariable Long mailMessageId) {
        // Returns the service's list unchanged as the JSON array body.
        return ResponseEntity.ok(collaborationService.listComments(mailMessageId));
    }

    @PostMapping("/comments")
    @Operation(summary = "Add an internal comment to a message")
    public ResponseEntity<MailInternalCommentDto> addComment(
            @PathVariable Long mailMessageId,
            @RequestBody AddInternalCommentPayload payload) {
        // Replies 200 with the comment DTO returned by the service, rather than 201.
        return ResponseEntity.ok(collaborationService.addComment(mailMessageId, payload));
    }
}
