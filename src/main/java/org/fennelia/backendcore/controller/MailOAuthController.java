/*
 * Drives the OAuth2 connect flow for mail accounts in two steps. First, an authenticated call asks
 * the OAuth service for the provider's consent URL for a given account. Then the provider sends
 * the browser to the callback, which lets the service check the state and exchange the code. The
 * callback returns no body and ends in a 302 back to the front end's mail settings page with a
 * success or error flag.
 */
package org.fennelia.backendcore.controller;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.fennelia.backendcore.service.MailOAuthService;

@RestController
@RequestMapping("/api/mail-oauth")
@Tag(name = "Mail OAuth", description = "Gmail/Outlook OAuth2 connect flow for mail accounts (one shared ABOS-wide app registration per provider).")
public class MailOAuthController {

    private final MailOAuthService mailOAuthService;
    /**
     * Base URL for the front-end redirect targets, read from app.frontend.base-url with a built-in
     * default. Because it is field-injected, it is only set after the constructor runs.
     */
    @Value("${app.frontend.base-url:http://localhost:5174}")
    private String frontendBaseUrl;

    public MailOAuthController(MailOAuthService mailOAuthService) {
        this.mailOAuthService = mailOAuthService;
    }

    @GetMapping("/{provider}/authorize")
    @Operation(summary = "Build OAuth Authorization URL", description = "Authenticated call — returns the URL to redirect the browser to for consent.")
    public ResponseEntity<Object> authorize(@PathVariable String provider, @RequestParam Long mailAccountId) {
        String url = mailOAuthService.buildAuthorizationUrl(provider, mailAccountId);
        // Map.of rejects null values, so a null URL from the service would surface as a
        // NullPointerException instead of a null field.
        return ResponseEntity.ok(Map.of("authorizationUrl", url));
    }

    /**
     * Redirect target of the provider's consent screen. Any failure, including a provider-reported
     * {@code error}, is turned into a redirect back into the SPA carrying the message.
     */
    @GetMapping("/{provider}/callback")
    @Operation(summary = "OAuth Callback", description = "Unauthenticated redirect target from Google/Microsoft — verifies the signed state, exchanges the code, then redirects back into the SPA.")
    public ResponseEntity<Void> callback(
            @PathVariable String provider,
            @RequestParam(required = false) String code,
            @RequestParam(required = false) String state,
            @RequestParam(required = false) String error) {
        String redirectTarget;
        try {
            if (error != null) {
                // A provider-reported error is thrown here so it shares the single catch path, and
                // its text becomes the redirect message.
                throw new IllegalArgumentException(error);
            }
            mailOAuthService.handleCallback(provider, code, state);
            redirectTarget = frontendBaseUrl + "/communication/mail-settings?oauth=success&provider=" + provider;
        } catch (Exception ex) {
            // The message is form-encoded in UTF-8 to fit the query string; for example, "Invalid
            // state" becomes "Invalid+state". A null message falls back to a fixed text.
            String message = URLEncoder.encode(ex.getMessage() != null ? ex.getMessage() : "Connection failed",
                    StandardCharsets.UTF_8);
            redirectTarget = frontendBaseUrl + "/communication/mail-settings?oauth=error&provider=" + provider
                    + "&message=" + message;
        }
        return ResponseEntity.status(HttpStatus.FOUND).header("Location", redirectTarget).build();
    }
}
