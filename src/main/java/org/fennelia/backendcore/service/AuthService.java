/*
 * Runs the account flows for login, token refresh and OTP-based password reset behind one event
 * router. Users are looked up by trimmed, lower-cased email or by id, and deleted users are
 * excluded. The OTP state lives on the User row: its code, expiry and failed-attempt count.
 * forgotPassword writes that state and resetPassword reads and clears it, so a reset only works
 * after a request and within the time limit. The router's transaction does not roll back on
 * IllegalArgumentException. As a result, changes saved just before a rejection are kept, such as
 * the failed-attempt count.
 */
package org.fennelia.backendcore.service;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.auth.AuthResponse;
import org.fennelia.backendcore.dto.auth.payload.ForgotPasswordPayload;
import org.fennelia.backendcore.dto.auth.payload.LoginPayload;
import org.fennelia.backendcore.dto.auth.payload.RefreshTokenPayload;
import org.fennelia.backendcore.dto.auth.payload.ResetPasswordPayload;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

/**
 * Authentication service.
 *
 * Supported events:
 *   LOGIN           (requires email + password, returns JWT)
 *   REFRESH_TOKEN   (requires refresh_token)
 *   FORGOT_PASSWORD (requires email, sends OTP if exists)
 *   RESET_PASSWORD  (requires email, otp, new_password)
 */
@Service
@Transactional
public class AuthService {

    /**
     * Converted to seconds when the expiry is set: 15 × 60 = 900 seconds.
     */
    private static final int OTP_TTL_MINUTES = 15;

    /**
     * Wrong codes allowed per reset code; the last one clears the code, so a new one must be
     * requested.
     */
    private static final int OTP_MAX_FAILED_ATTEMPTS = 5;

    private final UserRepository userRepository;
    private final PasswordService passwordService;
    private final JwtService jwtService;
    private final MailService mailService;
    private final WebhookPayloadMapper payloadMapper;
    /**
     * One SecureRandom instance is shared by every OTP this bean generates.
     */
    private final SecureRandom secureRandom = new SecureRandom();

    public AuthService(UserRepository userRepository, PasswordService passwordService,
                       JwtService jwtService, MailService mailService,
                       WebhookPayloadMapper payloadMapper) {
        this.userRepository = userRepository;
        this.passwordService = passwordService;
        this.jwtService = jwtService;
        this.mailService = mailService;
        this.payloadMapper = payloadMapper;
    }

    // -------------------------------------------------------------------------
    // Event router
    // -------------------------------------------------------------------------

    @Transactional(noRollbackFor = IllegalArgumentException.class)
    public Object handleEvent(String event, JsonNode body) {
        // noRollbackFor on this method keeps resetPassword's failed-attempt save committed even
        // though an exception follows it. Without it, the count would roll back and wrong guesses
        // would never use up the code.
        String normalizedEvent = WebhookHeaders.requireEvent(event);
        return switch (normalizedEvent) {
            case "LOGIN"           -> login(payloadMapper.map(body, LoginPayload.class));
            case "REFRESH_TOKEN"   -> refreshToken(payloadMapper.map(body, RefreshTokenPayload.class));
            case "FORGOT_PASSWORD" -> forgotPassword(payloadMapper.map(body, ForgotPasswordPayload.class));
            case "RESET_PASSWORD"  -> resetPassword(payloadMapper.map(body, ResetPasswordPayload.class));
            // The error message shows the raw event argument, not the normalized name.
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // -------------------------------------------------------------------------
    // LOGIN
    // -------------------------------------------------------------------------

    private AuthResponse login(LoginPayload payload) {
        validateEmail(payload.getEmail());
        if (payload.getPassword() == null || payload.getPassword().isBlank()) {
            throw new IllegalArgumentException("Password is required");
        }

        // The email is trimmed and lower-cased before lookup, and the error text is the same one
        // used for a wrong password.
        User user = userRepository.findByEmailAndIsDeletedFalse(payload.getEmail().trim().toLowerCase())
                .orElseThrow(() -> new IllegalArgumentException("Invalid email or password"));

        // A disabled account is reported before the password is checked. A null isEnabled counts
        // as enabled, because only Boolean.FALSE matches.
        if (Boolean.FALSE.equals(user.getIsEnabled())) {
            throw new IllegalArgumentException("Account is disabled");
        }

        boolean valid = passwordService.verifyPassword(payload.getPassword(), user.getPasswordSalt(), user.getPasswordHash());
        if (!valid) {
            throw new IllegalArgumentException("Invalid email or password");
        }

        // The last-login time is saved before tokens are generated, so it is recorded even if
        // token creation fails later.
        user.setLastLoginAt(Instant.now());
        userRepository.save(user);

        AuthResponse response = new AuthResponse();
        response.setAccessToken(jwtService.generateAccessToken(user));
        response.setRefreshToken(jwtService.generateRefreshToken(user));
        response.setUserId(user.getId());
        response.setTenantId(user.getTenant().getId());
        response.setUserType(user.getUserType());
        response.setEmail(user.getEmail());
        response.setFirstName(user.getFirstName());
        response.setLastName(user.getLastName());
        return response;
    }

    // -------------------------------------------------------------------------
    // REFRESH_TOKEN
    // -------------------------------------------------------------------------

    private AuthResponse refreshToken(RefreshTokenPayload payload) {
        String token = payload.getRefreshToken();
        if (token == null || token.isBlank()) {
            throw new IllegalArgumentException("Refresh token is required");
        }

        // The token type is checked before the user id is read from it, and the error text matches
        // the missing-user case below.
        if (!jwtService.isRefreshToken(token)) {
            throw new IllegalArgumentException("Invalid or expired refresh token");
        }

        Integer userId = jwtService.extractUserId(token);
        // A deleted or missing user gets the same message as a bad token.
        User user = userRepository.findByIdAndIsDeletedFalse(userId)
                .orElseThrow(() -> new IllegalArgumentException("Invalid or expired refresh token"));

        if (Boolean.FALSE.equals(user.getIsEnabled())) {
            throw new IllegalArgumentException("Account is disabled");
        }

        AuthResponse response = new AuthResponse();
        response.setAccessToken(jwtService.generateAccessToken(user));
        // A new refresh token is issued on every refresh; nothing here invalidates the one that
        // was presented.
        response.setRefreshToken(jwtService.generateRefreshToken(user));
        response.setUserId(user.getId());
        response.setTenantId(user.getTenant().getId());
        response.setUserType(user.getUserType());
        response.setEmail(user.getEmail());
        response.setFirstName(user.getFirstName());
        response.setLastName(user.getLastName());
        return response;
    }

    // -------------------------------------------------------------------------
    // FORGOT_PASSWORD
    // -------------------------------------------------------------------------

    private Map<String, String> forgotPassword(ForgotPasswordPayload payload) {
        validateEmail(payload.getEmail());

        // When no user matches, nothing is saved or sent, and the caller still gets the same
        // reply.
        userRepository.findByEmailAndIsDeletedFalse(payload.getEmail().trim().toLowerCase())
                .ifPresent(user -> {
                    String otp = generateOtp();
                    user.setOtpCode(otp);
                    // A new request replaces any pending code and resets the failed-attempt count
                    // to zero, giving a fresh set of attempts.
                    user.setOtpExpiresAt(Instant.now().plusSeconds(OTP_TTL_MINUTES * 60L));
                    user.setOtpFailedAttempts(0);
                    userRepository.save(user);
                    // The mail is sent only after the new code has been saved to the user.
                    mailService.sendOtpEmail(user.getEmail(), otp);
                });

        // Always return same message (never reveal if email exists or not)
        Map<String, String> response = new HashMap<>();
        response.put("message", "If the email exists, an OTP has been sent");
        return response;
    }

    // -------------------------------------------------------------------------
    // RESET_PASSWORD
    // -------------------------------------------------------------------------

    private Map<String, String> resetPassword(ResetPasswordPayload payload) {
        // Email, OTP and new password are all checked for presence before any lookup.
        validateEmail(payload.getEmail());

        if (payload.getOtp() == null || payload.getOtp().isBlank()) {
            throw new IllegalArgumentException("OTP is required");
        }
        if (payload.getNewPassword() == null || payload.getNewPassword().isBlank()) {
            throw new IllegalArgumentException("New password is required");
        }

        User user = userRepository.findByEmailAndIsDeletedFalse(payload.getEmail().trim().toLowerCase())
                .orElseThrow(() -> new IllegalArgumentException("Invalid email or OTP"));

        // No pending code, for example after the attempt limit cleared it, gives the same message
        // as a wrong code.
        if (user.getOtpCode() == null || user.getOtpExpiresAt() == null) {
            throw new IllegalArgumentException("Invalid email or OTP");
        }

        // Expiry is checked before the code is compared, so an expired code reports "OTP has
        // expired" even when it is wrong. An expired code is not cleared here.
        if (user.getOtpExpiresAt().isBefore(Instant.now())) {
            throw new IllegalArgumentException("OTP has expired");
        }

        // The submitted code is trimmed and compared exactly. Wrong codes are counted, and the
        // last allowed one clears the pending code, so a new one must be requested.
        if (!user.getOtpCode().equals(payload.getOtp().trim())) {
            // A null count is treated as 0. With 4 earlier failures, this attempt makes 5.
            int failedAttempts = (user.getOtpFailedAttempts() != null ? user.getOtpFailedAttempts() : 0) + 1;
            user.setOtpFailedAttempts(failedAttempts);
            // With a limit of 5, the fifth wrong code clears the pending code. A sixth attempt
            // then fails at the null check above.
            if (failedAttempts >= OTP_MAX_FAILED_ATTEMPTS) {
                user.setOtpCode(null);
                user.setOtpExpiresAt(null);
            }
            // This save is kept despite the exception that follows, because of noRollbackFor on
            // handleEvent.
            userRepository.save(user);
            throw new IllegalArgumentException("Invalid email or OTP");
        }

        // Hash the new password
        String salt = passwordService.generateSalt();
        user.setPasswordSalt(salt);
        user.setPasswordHash(passwordService.hashPassword(payload.getNewPassword(), salt));
        // Clearing the code and expiry stops the same OTP from being used again. The
        // failed-attempt count is left as it is until the next forgot-password request resets it.
        user.setOtpCode(null);
        user.setOtpExpiresAt(null);
        user.setUpdatedAt(Instant.now());
        userRepository.save(user);

        Map<String, String> response = new HashMap<>();
        response.put("message", "Password reset successfully");
        return response;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private void validateEmail(String email) {
        // Only null and blank values are rejected; the email format is not checked.
        if (email == null || email.isBlank()) {
            throw new IllegalArgumentException("Email is required");
        }
    }

    private String generateOtp() {
        // nextInt gives 0 to 999999, and %06d pads it to six digits, so 4217 becomes "004217".
        int code = secureRandom.nextInt(1_000_000);
        return String.format("%06d", code);
    }
}
