/*
 * Reads and updates meeting bot provider settings through the settings service. Both the GET and
 * the PUT return the service's DTO with status 200.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.capture.MeetingBotSettingsDto;
import org.fennelia.backendcore.service.TenantMeetingBotSettingsService;

@RestController
@RequestMapping("/api/meeting-bot-settings")
@Tag(name = "Notetaker — Bot Provider Settings", description = "Per-tenant selection of which service dispatches a meeting bot.")
public class MeetingBotSettingsController {

    private final TenantMeetingBotSettingsService settingsService;

    public MeetingBotSettingsController(TenantMeetingBotSettingsService settingsService) {
        this.settingsService = settingsService;
    }

    @GetMapping
    @Operation(summary = "Get this tenant's meeting bot provider settings")
    public ResponseEntity<MeetingBotSettingsDto> get() {
        return ResponseEntity.ok(settingsService.getSettings());
    }

    /**
     * Request body for the PUT. Jackson binds provider and apiKey by name, and any field missing
     * from the JSON arrives as null and is forwarded to the service as is.
     */
    public record UpdateRequest(String provider, String apiKey) {}

    @PutMapping
    @Operation(summary = "Select a provider, optionally with an API key for paid providers")
    public ResponseEntity<MeetingBotSettingsDto> update(@RequestBody UpdateRequest request) {
        // Both values are unpacked from the record and passed separately, so the service never
        // receives the request type itself.
        return ResponseEntity.ok(settingsService.updateSettings(request.provider(), request.apiKey()));
    }
}
