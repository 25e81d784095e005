/*
 * Keeps each tenant's video-meeting settings in a single row that holds a default provider and a
 * Zoom credentials blob, which is JSON encrypted before it is saved. getSettings reports whether a
 * provider is configured without decrypting anything, and updateSettings creates or changes the
 * row and then returns that same report. The two package-private resolvers serve VideoLinkService:
 * one decrypts and parses the Zoom JSON, and the other looks up the tenant's connected Gmail
 * account. Google Meet has no stored field here, because its status comes only from that account
 * lookup. The class-level @Transactional wraps every public method in a transaction.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.communication.VideoProviderSettingsDto;
import org.fennelia.backendcore.dto.communication.payload.UpdateVideoProviderSettingsPayload;
import org.fennelia.backendcore.entity.DimMailAccount;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.TenantVideoSettings;
import org.fennelia.backendcore.repository.DimMailAccountRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.repository.TenantVideoSettingsRepository;
import org.fennelia.backendcore.util.TenantContext;

import tools.jackson.databind.ObjectMapper;

/**
 * Reads and updates a tenant's video-meeting provider configuration. Zoom
 * credentials are stored encrypted; Google Meet status is derived from the
 * tenant's connected Gmail account via resolveConnectedGoogleAccount().
 */
@Service
@Transactional
public class VideoProviderSettingsService {

    private final TenantVideoSettingsRepository settingsRepository;
    private final DimMailAccountRepository mailAccountRepository;
    private final TenantRepository tenantRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final ObjectMapper objectMapper;

    public VideoProviderSettingsService(TenantVideoSettingsRepository settingsRepository,
                                         DimMailAccountRepository mailAccountRepository,
                                         TenantRepository tenantRepository,
                                         SecretDecryptionService secretDecryptionService,
                                         ObjectMapper objectMapper) {
        this.settingsRepository = settingsRepository;
        this.mailAccountRepository = mailAccountRepository;
        this.tenantRepository = tenantRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.objectMapper = objectMapper;
    }

    /**
     * When the tenant has no row, the result has a null default provider and reports Zoom as not
     * configured, while the Google status is still looked up on its own.
     */
    @Transactional(readOnly = true)
    public VideoProviderSettingsDto getSettings() {
        Integer tenantId = TenantContext.getCurrentTenant();
        TenantVideoSettings settings = settingsRepository.findByTenantId(tenantId).orElse(null);
        boolean googleConnected = resolveConnectedGoogleAccount(tenantId).isPresent();
        return new VideoProviderSettingsDto(
                settings != null ? settings.getDefaultProvider() : null,
                settings != null && settings.getZoomCredentialsEncrypted() != null,
                googleConnected
        );
    }

    public VideoProviderSettingsDto updateSettings(UpdateVideoProviderSettingsPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();
        // On the first update this builds a new row for an existing tenant, and an unknown tenant
        // ID throws; the created-at and created-by fields are set only on this path, so later
        // updates leave them as they are.
        TenantVideoSettings settings = settingsRepository.findByTenantId(tenantId).orElseGet(() -> {
            TenantVideoSettings s = new TenantVideoSettings();
            Tenant tenant = tenantRepository.findById(tenantId)
                    .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));
            s.setTenant(tenant);
            s.setCreatedAt(Instant.now());
            s.setCreatedBy(TenantContext.getCurrentUser());
            return s;
        });

        // A null value leaves the default provider unchanged and a blank value clears it to null;
        // any other value is stored as given, and VideoLinkService upper-cases it when a link is
        // made.
        if (payload.getDefaultProvider() != null) {
            settings.setDefaultProvider(payload.getDefaultProvider().isBlank() ? null : payload.getDefaultProvider());
        }

        // Only re-encrypt and overwrite the credentials blob when all three
        // fields arrive together — a partial payload (e.g. just changing
        // defaultProvider) leaves the stored credentials untouched.
        if (notBlank(payload.getZoomAccountId()) && notBlank(payload.getZoomClientId()) && notBlank(payload.getZoomClientSecret())) {
            // These keys must match the ones VideoLinkService reads from the decrypted map.
            String json = objectMapper.writeValueAsString(Map.of(
                    "accountId", payload.getZoomAccountId(),
                    "clientId", payload.getZoomClientId(),
                    "clientSecret", payload.getZoomClientSecret()
            ));
            settings.setZoomCredentialsEncrypted(secretDecryptionService.encryptForStorage(json));
        }

        // The updated-at and updated-by fields are stamped on every call, even when the payload
        // changed nothing.
        settings.setUpdatedAt(Instant.now());
        settings.setUpdatedBy(TenantContext.getCurrentUser());
        settingsRepository.save(settings);
        // The result is read back through getSettings, so the caller sees the same status shape
        // that the read endpoint returns.
        return getSettings();
    }

    /** package-private: used by VideoLinkService */
    @SuppressWarnings("unchecked")
    Map<String, Object> resolveZoomCredentials(Integer tenantId) {
        // A row with no encrypted blob is treated the same as having no row and gets the same "not
        // configured" error.
        TenantVideoSettings settings = settingsRepository.findByTenantId(tenantId)
                .filter(s -> s.getZoomCredentialsEncrypted() != null)
                .orElseThrow(() -> new IllegalArgumentException("Zoom isn't configured for this tenant yet — add your Account ID/Client ID/Secret under Settings > Integrations first."));
        String json = secretDecryptionService.decrypt(settings.getZoomCredentialsEncrypted());
        // The JSON is parsed into an untyped Map, which is why the unchecked warning is
        // suppressed; the caller casts each value.
        return objectMapper.readValue(json, Map.class);
    }

    /** package-private: the tenant's connected Gmail mail account, if any.
     *  Used by VideoLinkService at link-generation time. */
    Optional<DimMailAccount> resolveConnectedGoogleAccount(Integer tenantId) {
        // An account counts only if its provider is "GMAIL", its status is "CONNECTED" and it is
        // not deleted, and only the first match is returned.
        return mailAccountRepository.findFirstByTenantIdAndProviderTypeAndStatusAndIsDeletedFalse(
                tenantId, "GMAIL", "CONNECTED");
    }

    /**
     * A string made only of whitespace counts as blank, so a Zoom payload with a field of spaces
     * does not overwrite the stored credentials.
     */
    private boolean notBlank(String value) {
        return value != null && !value.isBlank();
    }

}
