package org.fennelia.backendcore;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.Instant;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.TenantRepository;

import com.icegreen.greenmail.util.GreenMailUtil;

import jakarta.mail.internet.MimeMessage;

/**
 * Sign-in, token refresh and password recovery through POST /api/auth/event.
 */
class AuthApiTest extends ApiTestBase {

    @Autowired
    private TenantRepository tenantRepository;

    @Test
    void loginAnswersTokenThatOpensProtectedPathAndRefusesWrongPassword() {
        Answer ok = event("auth", "LOGIN", Map.of("login", Map.of("email", " SuperAdmin@backendcore.local ", "password", ADMIN_PASSWORD)), null);
        assertThat(ok.status()).isEqualTo(200);
        assertThat(ok.body().get("userType").asString()).isEqualTo("SUPER_ADMIN");
        assertThat(ok.body().get("tenantId").asInt()).isEqualTo(1);

        // The successful LOGIN event was written to the audit trail, which the token can read ...
        Answer audit = get("/api/system-logs/event/audit-list?module=auth", ok.body().get("accessToken").asString());
        assertThat(audit.status()).isEqualTo(200);
        assertThat(audit.body().get("content").findValuesAsString("action")).contains("LOGIN");
        // ... and to the diagnostic log file, which the list reads back.
        Answer diagnostic = get("/api/system-logs/event/list?module=auth", ok.body().get("accessToken").asString());
        assertThat(diagnostic.body().get("content").findValuesAsString("message")).contains("LOGIN succeeded");

        Answer wrong = event("auth", "LOGIN", Map.of("login", Map.of("email", ADMIN_EMAIL, "password", "not-it")), null);
        assertThat(wrong.status()).isEqualTo(400);
        assertThat(wrong.body().get("message").asString()).isEqualTo("Invalid email or password");
        Answer unknown = event("auth", "LOGIN", Map.of("login", Map.of("email", "nobody@backendcore.local", "password", "x")), null);
        assertThat(unknown.body().get("message").asString()).isEqualTo("Invalid email or password");
    }

    @Test
    void disabledAccountAndUnknownEventAreRefused() {
        User user = newUser("disabled@backendcore.local", "Disabled-Pass1");
        user.setIsEnabled(false);
        userRepository.save(user);
        Answer disabled = event("auth", "LOGIN", Map.of("login", Map.of("email", "disabled@backendcore.local", "password", "Disabled-Pass1")), null);
        assertThat(disabled.status()).isEqualTo(400);
        assertThat(disabled.body().get("message").asString()).isEqualTo("Account is disabled");

        assertThat(event("auth", "SIGN_UP", Map.of("login", Map.of()), null).status()).isEqualTo(400);
    }

    @Test
    void refreshTokenGivesNewTokensButAnAccessTokenIsNoRefreshToken() {
        Answer login = event("auth", "LOGIN", Map.of("login", Map.of("email", ADMIN_EMAIL, "password", ADMIN_PASSWORD)), null);
        String refresh = login.body().get("refreshToken").asString();

        Answer refreshed = event("auth", "REFRESH_TOKEN", Map.of("refreshToken", Map.of("refreshToken", refresh)), null);
        assertThat(refreshed.status()).isEqualTo(200);
        String access = refreshed.body().get("accessToken").asString();
        assertThat(get("/api/tenant-modules/available-modules", access).status()).isEqualTo(200);

        // A refresh token neither opens the API nor can an access token be traded for new tokens.
        assertThat(get("/api/tenant-modules/available-modules", refresh).status()).isEqualTo(403);
        Answer swapped = event("auth", "REFRESH_TOKEN", Map.of("refreshToken", Map.of("refreshToken", access)), null);
        assertThat(swapped.status()).isEqualTo(400);
        assertThat(swapped.body().get("message").asString()).isEqualTo("Invalid or expired refresh token");
    }

    @Test
    void forgotPasswordMailsCodeThatResetsPasswordOnce() throws Exception {
        newUser("reset@backendcore.local", "Old-Pass-1");

        Answer forgot = event("auth", "FORGOT_PASSWORD", Map.of("forgotPassword", Map.of("email", "reset@backendcore.local")), null);
        assertThat(forgot.status()).isEqualTo(200);
        String otp = lastCodeMailedTo("reset@backendcore.local");

        Answer wrongOtp = event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                Map.of("email", "reset@backendcore.local", "otp", otp.equals("000000") ? "111111" : "000000", "newPassword", "New-Pass-2")), null);
        assertThat(wrongOtp.status()).isEqualTo(400);
        assertThat(wrongOtp.body().get("message").asString()).isEqualTo("Invalid email or OTP");

        Answer reset = event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                Map.of("email", "reset@backendcore.local", "otp", otp, "newPassword", "New-Pass-2")), null);
        assertThat(reset.status()).isEqualTo(200);
        assertThat(login("reset@backendcore.local", "New-Pass-2")).isNotBlank();
        assertThat(event("auth", "LOGIN", Map.of("login", Map.of("email", "reset@backendcore.local", "password", "Old-Pass-1")), null).status())
                .isEqualTo(400);

        // The code is spent once the password changed.
        Answer again = event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                Map.of("email", "reset@backendcore.local", "otp", otp, "newPassword", "Third-Pass-3")), null);
        assertThat(again.status()).isEqualTo(400);
    }

    @Test
    void fiveWrongCodesSpendTheResetCode() throws Exception {
        newUser("guess@backendcore.local", "Old-Pass-1");
        event("auth", "FORGOT_PASSWORD", Map.of("forgotPassword", Map.of("email", "guess@backendcore.local")), null);
        String otp = lastCodeMailedTo("guess@backendcore.local");
        String wrong = otp.equals("000000") ? "111111" : "000000";
        for (int attempt = 0; attempt < 5; attempt++) {
            assertThat(event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                    Map.of("email", "guess@backendcore.local", "otp", wrong, "newPassword", "New-Pass-2")), null).status()).isEqualTo(400);
        }
        Answer right = event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                Map.of("email", "guess@backendcore.local", "otp", otp, "newPassword", "New-Pass-2")), null);
        assertThat(right.status()).isEqualTo(400);
        assertThat(login("guess@backendcore.local", "Old-Pass-1")).isNotBlank();
    }

    @Test
    void expiredCodeIsRefusedAndUnknownEmailSendsNothing() {
        User user = newUser("expired@backendcore.local", "Some-Pass-1");
        user.setOtpCode("123456");
        user.setOtpExpiresAt(Instant.now().minusSeconds(60));
        userRepository.save(user);
        Answer expired = event("auth", "RESET_PASSWORD", Map.of("resetPassword",
                Map.of("email", "expired@backendcore.local", "otp", "123456", "newPassword", "New-Pass-2")), null);
        assertThat(expired.status()).isEqualTo(400);
        assertThat(expired.body().get("message").asString()).isEqualTo("OTP has expired");

        int before = MAIL.getReceivedMessages().length;
        Answer unknown = event("auth", "FORGOT_PASSWORD", Map.of("forgotPassword", Map.of("email", "ghost@backendcore.local")), null);
        assertThat(unknown.status()).isEqualTo(200);
        assertThat(MAIL.getReceivedMessages()).hasSize(before);
    }

    private User newUser(String email, String password) {
        return saveUser(tenantRepository.findById(1).orElseThrow(), email, password, UserType.TENANT_MANAGER);
    }

    private String lastCodeMailedTo(String email) throws Exception {
        MAIL.waitForIncomingEmail(5000, 1);
        MimeMessage[] messages = MAIL.getReceivedMessagesForDomain(email);
        String text = GreenMailUtil.getBody(messages[messages.length - 1]);
        Matcher code = Pattern.compile("\\b(\\d{6})\\b").matcher(text);
        assertThat(code.find()).isTrue();
        return code.group(1);
    }
}
