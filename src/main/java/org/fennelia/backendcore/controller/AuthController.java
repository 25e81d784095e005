/*
 * Accepts every authentication action on a single POST path. It converts the typed body into a
 * JSON node with WebhookPayloadMapper and passes that node to AuthService together with the
 * X-Event header value. The service result is returned in a 200 OK.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.dto.auth.AuthEventRequest;
import org.fennelia.backendcore.service.AuthService;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

@RestController
@RequestMapping("/api/auth")
@Tag(name = "Authentication", description = "Login and password recovery using the Event/Webhook pattern.")
public class AuthController {

    private final AuthService authService;
    /**
     * Turns AuthEventRequest into the JSON node form the service takes.
     */
    private final WebhookPayloadMapper payloadMapper;

    public AuthController(AuthService authService, WebhookPayloadMapper payloadMapper) {
        this.authService = authService;
        this.payloadMapper = payloadMapper;
    }

    @PostMapping("/event")
    @Operation(summary = "Handle Auth Events",
               description = "Pass event in X-Event header. Body must contain the matching payload object: login, forgotPassword, or resetPassword.")
    public ResponseEntity<Object> handleEvent(@RequestHeader("X-Event") String event, @RequestBody AuthEventRequest body) {
        // No event name is checked here, so an unknown or mismatched X-Event value is passed
        // straight to the service to deal with.
        return ResponseEntity.ok(authService.handleEvent(event, payloadMapper.toJsonNode(body)));
    }
}
