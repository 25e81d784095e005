/*
 * Exposes the capture side of a meeting under its meeting id: uploading a recording, sending a
 * meeting bot, and listing capture sessions. Every endpoint hands the path meetingId straight to
 * CaptureService and returns its CaptureSessionDto results, with 201 for the two calls that create
 * a session and 200 for the list.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.dto.capture.CaptureSessionDto;
import org.fennelia.backendcore.service.CaptureService;

/** REST endpoints for the recording upload/capture pipeline. */
@RestController
@RequestMapping("/api/meetings/{meetingId}/captures")
@Tag(name = "Notetaker — Capture", description = "Recording upload and capture session status for a meeting.")
public class CaptureController {

    private final CaptureService captureService;

    public CaptureController(CaptureService captureService) {
        this.captureService = captureService;
    }

    @PostMapping(value = "/upload", consumes = "multipart/form-data")
    @Operation(summary = "Upload a meeting recording",
            description = "Stores the file, creates a capture session, and submits a transcription job.")
    public ResponseEntity<CaptureSessionDto> upload(@PathVariable Long meetingId,
                                                     @RequestParam("file") MultipartFile file) {
        // The multipart part must be named file; the service stores it and returns the new
        // session.
        CaptureSessionDto dto = captureService.uploadRecording(meetingId, file);
        return ResponseEntity.status(HttpStatus.CREATED).body(dto);
    }

    @PostMapping("/bot")
    @Operation(summary = "Dispatch the meeting bot",
            description = "Sends the tenant's meeting bot provider to the meeting's join URL and records a JOINING capture session.")
    public ResponseEntity<CaptureSessionDto> dispatchBot(@PathVariable Long meetingId) {
        // No body is taken; the service works from the meeting id alone.
        return ResponseEntity.status(HttpStatus.CREATED).body(captureService.dispatchBot(meetingId));
    }

    @GetMapping
    @Operation(summary = "List capture sessions for a meeting")
    public ResponseEntity<List<CaptureSessionDto>> list(@PathVariable Long meetingId) {
        // The service's list is returned as-is.
        return ResponseEntity.ok(captureService.listForMeeting(meetingId));
    }
}
