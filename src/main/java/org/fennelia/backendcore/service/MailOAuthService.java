package org.fennelia.backendcore.service;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.client.GmailApiClient;
import org.fennelia.backendcore.client.MicrosoftGraphClient;
import org.fennelia.backendcore.client.OAuthTokenResponse;
import org.fennelia.backendcore.config.AbosEncryptionProperties;
import org.fennelia.backendcore.config.AbosGoogleOAuthProperties;
import org.fennelia.backendcore.config.AbosMicrosoftOAuthProperties;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Handles the OAuth authorization-code flow for Gmail and Outlook mail accounts.
 *
 * <p>The flow works like this:
 *   1. The frontend calls {@code buildAuthorizationUrl} to get a provider authorization URL.
 *   2. The user is redirected to Google/Microsoft to grant access.
 *   3. The provider redirects back to the callback URL with an authorization code.
 *   4. {@code handleCallback} exchanges the code for tokens, encrypts the refresh
 *      token at rest, and flips the account to CONNECTED.
 *
 * <p>The callback is protected by a signed {@code state} parameter
 * (HMAC of {@code tenantId|mailAccountId|ownerUserId|expiry} using the master encryption key).
 */
@Service
@Transactional
public class MailOAuthService {

    /**
     * The signed state stays valid for 15 minutes, so 900 seconds are added to the current epoch
     * second when it is built.
     */
    private static final long STATE_TTL_SECONDS = 15 * 60;

    private final MailAccountService mailAccountService;
    private final GmailApiClient gmailApiClient;
    private final MicrosoftGraphClient microsoftGraphClient;
    private final AbosGoogleOAuthProperties googleProperties;
    private final AbosMicrosoftOAuthProperties microsoftProperties;
    private final AbosEncryptionProperties encryptionProperties;
    private final SecretDecryptionService secretDecryptionService;

    public MailOAuthService(
            MailAccountService mailAccountService,
            GmailApiClient gmailApiClient,
            MicrosoftGraphClient microsoftGraphClient,
            AbosGoogleOAuthProperties googleProperties,
            AbosMicrosoftOAuthProperties microsoftProperties,
            AbosEncryptionProperties encryptionProperties,
            SecretDecryptionService secretDecryptionService) {
        this.mailAccountService = mailAccountService;
        this.gmailApiClient = gmailApiClient;
        this.microsoftGraphClient = microsoftGraphClient;
        this.googleProperties = googleProperties;
        this.microsoftProperties = microsoftProperties;
        this.encryptionProperties = encryptionProperties;
        this.secretDecryptionService = secretDecryptionService;
    }

    /**
     * Builds the provider authorization URL the user must be redirected to.
     * The resulting state parameter contains signed tenant/user/account context
     * which the callback later verifies.
     */
    @Transactional(readOnly = true)
    public String buildAuthorizationUrl(String provider, Long mailAccountId) {
        // Validate the account exists and is accessible to the caller before redirecting them off-site.
        DimMailAccount account = mailAccountService.getAccountById(mailAccountId);
        mailAccountService.requireAccountAccess(account);

        // The state is signed before the provider is checked, so an unsupported or unconfigured
        // provider still fails only after the account lookup and access check.
        String state = signState(account.getTenant().getId(), mailAccountId, account.getOwnerUserId());

        // Provider names match case-insensitively here, while getFreshAccessToken matches the
        // stored provider type exactly.
        return switch (provider.toUpperCase()) {
            case "GMAIL" -> {
                requireConfigured(googleProperties.isConfigured(), "Google");
                yield gmailApiClient.buildAuthorizationUrl(googleProperties.getRedirectUri(), state);
            }
            case "OUTLOOK" -> {
                requireConfigured(microsoftProperties.isConfigured(), "Microsoft");
                yield microsoftGraphClient.buildAuthorizationUrl(microsoftProperties.getRedirectUri(), state);
            }
            default -> throw new IllegalArgumentException("Unsupported OAuth provider: " + provider);
        };
    }

    /**
     * Handles the provider's callback after the user grants access.
     * Verifies the signed state, exchanges the code for tokens, and stores the
     * refresh token encrypted on the target account.
     */
    public void handleCallback(String provider, String code, String state) {
        // The state is verified before any tenant context is set, so a forged or expired state
        // never reaches the account lookup.
        StatePayload payload = verifyState(state);
        // The callback arrives from the provider redirect, so tenant and user are taken from the
        // signed state rather than from any existing request context.
        TenantContext.setCurrentTenant(payload.tenantId());
        TenantContext.setCurrentUser(payload.ownerUserId());
        try {
            DimMailAccount account = mailAccountService.getAccountById(payload.mailAccountId());
            OAuthTokenResponse tokens = switch (provider.toUpperCase()) {
                case "GMAIL" -> gmailApiClient.exchangeCode(code, googleProperties.getRedirectUri());
                case "OUTLOOK" -> microsoftGraphClient.exchangeCode(code, microsoftProperties.getRedirectUri());
                default -> throw new IllegalArgumentException("Unsupported OAuth provider: " + provider);
            };
            // Without a refresh token the account could not be refreshed later, so the callback
            // fails and the account status and secret stay as they were.
            if (tokens.refreshToken() == null || tokens.refreshToken().isBlank()) {
                throw new IllegalStateException(
                        "Provider did not return a refresh token — retry with consent prompt");
            }
            // Only the refresh token is stored; access tokens are fetched again on each use
            // through getFreshAccessToken.
            account.setSecretEncrypted(secretDecryptionService.encryptForStorage(tokens.refreshToken()));
            account.setStatus("CONNECTED");
            account.setLastError(null);
            mailAccountService.save(account);
        } finally {
            // The tenant context is cleared on success and on failure so it does not leak into
            // later work on the same thread.
            TenantContext.clear();
        }
    }

    /**
     * Returns a fresh access token for this account, obtained from the stored refresh token.
     */
    public String getFreshAccessToken(DimMailAccount account) {
        String refreshToken = secretDecryptionService.decrypt(account.getSecretEncrypted());
        // The stored provider type must be exactly GMAIL or OUTLOOK; any other value, including
        // SMTP or POP3, throws.
        OAuthTokenResponse tokens = switch (account.getProviderType()) {
            case "GMAIL" -> gmailApiClient.refreshAccessToken(refreshToken);
            case "OUTLOOK" -> microsoftGraphClient.refreshAccessToken(refreshToken);
            default -> throw new IllegalStateException(
                    "Not an OAuth provider: " + account.getProviderType());
        };
        return tokens.accessToken();
    }

    private void requireConfigured(boolean configured, String providerLabel) {
        if (!configured) {
            throw new IllegalStateException(
                    providerLabel + " OAuth is not configured on this server yet");
        }
    }

    private String signState(Integer tenantId, Long mailAccountId, Integer ownerUserId) {
        long expiresAt = Instant.now().getEpochSecond() + STATE_TTL_SECONDS;
        // Fields are joined with "|" in a fixed order that verifyState splits back apart, for
        // example "7|42|3|1700000900".
        String rawPayload = tenantId + "|" + mailAccountId + "|" + ownerUserId + "|" + expiresAt;
        // URL-safe Base64 without padding keeps the payload usable as a query parameter, and it
        // never contains the "." that separates it from the signature.
        String encodedPayload = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(rawPayload.getBytes(StandardCharsets.UTF_8));
        String signature = hmac(encodedPayload);
        return encodedPayload + "." + signature;
    }

    private StatePayload verifyState(String state) {
        if (state == null || !state.contains(".")) {
            throw new IllegalArgumentException("Invalid or missing OAuth state");
        }
        // The last dot is used because the signature, also URL-safe Base64, contains no dots.
        int dot = state.lastIndexOf('.');
        String encodedPayload = state.substring(0, dot);
        String signature = state.substring(dot + 1);

        // The signature is checked before the payload is decoded or parsed, so malformed input is
        // only parsed once it has been signed.
        if (!hmac(encodedPayload).equals(signature)) {
            throw new IllegalArgumentException("OAuth state signature mismatch — possible tampering");
        }

        String rawPayload = new String(
                Base64.getUrlDecoder().decode(encodedPayload), StandardCharsets.UTF_8);
        // The split must give exactly four fields, matching the
        // tenantId|mailAccountId|ownerUserId|expiry layout built in signState.
        String[] parts = rawPayload.split("\\|");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Malformed OAuth state payload");
        }
        long expiresAt = Long.parseLong(parts[3]);
        // A state is still accepted in the very second it expires; it is rejected only once the
        // current time is past expiresAt.
        if (Instant.now().getEpochSecond() > expiresAt) {
            throw new IllegalArgumentException("OAuth state has expired — please retry connecting the account");
        }
        return new StatePayload(Integer.valueOf(parts[0]), Long.valueOf(parts[1]), Integer.valueOf(parts[2]));
    }

    private String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The same master key must be configured on every instance, or a state signed by one
            // instance fails verification on another.
            mac.init(new SecretKeySpec(
                    encryptionProperties.getMasterKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] signed = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(signed);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to sign OAuth state", e);
        }
    }

    private record StatePayload(Integer tenantId, Long mailAccountId, Integer ownerUserId) {}
}
