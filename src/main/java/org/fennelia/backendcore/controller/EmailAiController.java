/*
 * Gives Mail clients three AI text operations. Each is a POST whose JSON body binds to its own
 * payload type and is handed unchanged to EmailAiService. Every endpoint answers 200 with the
 * service's text response object. The controller adds no checks, so validation and errors come
 * from the service.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.ai.DraftEmailReplyPayload;
import org.fennelia.backendcore.dto.communication.ai.EmailAiTextResponseDto;
import org.fennelia.backendcore.dto.communication.ai.SummarizeThreadPayload;
import org.fennelia.backendcore.dto.communication.ai.TranslateTextPayload;
import org.fennelia.backendcore.service.EmailAiService;

@RestController
@RequestMapping("/api/communication/mail/ai")
@Tag(name = "Email Assistant", description = "AI-assisted drafting, summarizing, and translating for Mail.")
public class EmailAiController {
    private final EmailAiService emailAiService;
    public EmailAiController(EmailAiService emailAiService) { this.emailAiService = emailAiService; }

    @PostMapping("/draft-reply")
    @Operation(summary = "Draft a reply to an email")
    public ResponseEntity<EmailAiTextResponseDto> draftReply(@RequestBody DraftEmailReplyPayload payload) {
        // There is no @Valid on the payload, so its fields are not validated before the service
        // call.
        return ResponseEntity.ok(emailAiService.draftReply(payload));
    }

    @PostMapping("/summarize-thread")
    @Operation(summary = "Summarize an email thread")
    public ResponseEntity<EmailAiTextResponseDto> summarizeThread(@RequestBody SummarizeThreadPayload payload) {
        return ResponseEntity.ok(emailAiService.summarizeThread(payload));
    }

    @PostMapping("/translate")
    @Operation(summary = "Translate email text")
    public ResponseEntity<EmailAiTextResponseDto> translate(@RequestBody TranslateTextPayload payload) {
        // Translation returns the same response type as drafting and summarizing, so clients read
        // the result the same way for all three.
        return ResponseEntity.ok(emailAiService.translate(payload));
    }
}
