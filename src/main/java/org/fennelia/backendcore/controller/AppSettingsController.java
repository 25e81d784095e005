/*
 * Serves one read-only GET that returns AppSettingsService.getAppSettings wrapped in a 200 OK. It
 * reads no parameters, headers or body from the request.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.appsettings.AppSettingsResponse;
import org.fennelia.backendcore.service.AppSettingsService;

/**
 * Public, unauthenticated endpoint for app-wide branding/config, used to theme
 * the login screen and app shell.
 */
@RestController
@RequestMapping("/api/public/app-settings")
@Tag(name = "App Settings", description = "Public, unauthenticated app branding/config lookup.")
public class AppSettingsController {

    /**
     * The only collaborator. It is injected through the constructor so the field can stay final.
     */
    private final AppSettingsService appSettingsService;

    public AppSettingsController(AppSettingsService appSettingsService) {
        this.appSettingsService = appSettingsService;
    }

    @GetMapping
    @Operation(summary = "Get app settings",
               description = "Returns global branding/config used to theme the login screen and app shell.")
    public ResponseEntity<AppSettingsResponse> getAppSettings() {
        // No caching or reshaping happens here: the service result becomes the response body
        // exactly as returned.
        return ResponseEntity.ok(appSettingsService.getAppSettings());
    }
}
