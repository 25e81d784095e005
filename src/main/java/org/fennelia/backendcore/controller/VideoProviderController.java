/*
 * Serves a tenant's video-meeting settings and join-link generation. GET and PUT on /settings read
 * and update the settings through VideoProviderSettingsService and return the resulting DTO, while
 * generate-link asks VideoLinkService for a URL. The controller does not pass settings to the link
 * call, so any use of the stored defaults happens inside VideoLinkService.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Map;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.communication.VideoProviderSettingsDto;
import org.fennelia.backendcore.dto.communication.payload.GenerateVideoLinkPayload;
import org.fennelia.backendcore.dto.communication.payload.UpdateVideoProviderSettingsPayload;
import org.fennelia.backendcore.service.VideoLinkService;
import org.fennelia.backendcore.service.VideoProviderSettingsService;

/**
 * Video meeting links (Zoom / Google Meet). The tenant's default provider
 * and Zoom credentials are managed via the settings endpoint.
 *
 * POST /api/communication/video-providers/generate-link
 */
@RestController
@RequestMapping("/api/communication/video-providers")
@Tag(name = "Video Providers", description = "Generate a Zoom or Google Meet join link for a meeting.")
public class VideoProviderController {

    private final VideoProviderSettingsService settingsService;
    private final VideoLinkService videoLinkService;

    public VideoProviderController(VideoProviderSettingsService settingsService,
                                   VideoLinkService videoLinkService) {
        this.settingsService = settingsService;
        this.videoLinkService = videoLinkService;
    }

    @GetMapping("/settings")
    @Operation(summary = "Get the tenant's video-provider settings")
    public ResponseEntity<VideoProviderSettingsDto> getSettings() {
        // No identifier is taken from the request, so the service alone decides which settings are
        // returned.
        return ResponseEntity.ok(settingsService.getSettings());
    }

    @PutMapping("/settings")
    @Operation(summary = "Update default provider and/or Zoom credentials")
    public ResponseEntity<VideoProviderSettingsDto> updateSettings(
            @RequestBody UpdateVideoProviderSettingsPayload payload) {
        // The updated settings come back from updateSettings itself, so callers need no follow-up
        // GET to see the result.
        return ResponseEntity.ok(settingsService.updateSettings(payload));
    }

    @PostMapping("/generate-link")
    @Operation(summary = "Generate a Zoom or Google Meet join link")
    public ResponseEntity<Map<String, String>> generateLink(
            @RequestBody GenerateVideoLinkPayload payload) {
        String joinUrl = videoLinkService.generateLink(payload);
        // Wraps the URL as {"joinUrl": "..."}. Map.of throws on a null value, so a null link from
        // the service becomes an error rather than a null field.
        return ResponseEntity.ok(Map.of("joinUrl", joinUrl));
    }
}
