package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.dto.capture.MeetingBotSettingsDto;
import org.fennelia.backendcore.entity.Tenant;
import org.fennelia.backendcore.entity.TenantMeetingBotSettings;
import org.fennelia.backendcore.repository.TenantMeetingBotSettingsRepository;
import org.fennelia.backendcore.repository.TenantRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Manages the bot-service provider settings (provider name + encrypted API key)
 * of the current tenant.
 *
 * <p>Secrets: the API key is encrypted on write and decrypted on demand
 * (see {@link #resolveApiKey}). Self-hosted providers (Attendee, Vexa) don't
 * need a third-party API key — {@link #updateSettings} clears whatever is
 * stored for them.
 */
@Service
@Transactional
public class TenantMeetingBotSettingsService {

    /** Providers a tenant may select. */
    public static final List<String> KNOWN_PROVIDERS =
            List.of("attendee", "vexa", "recall", "skribby", "meetstream", "meetingbaas");
    private static final List<String> SELF_HOSTED_PROVIDERS = List.of("attendee", "vexa");

    private final TenantMeetingBotSettingsRepository settingsRepository;
    private final TenantRepository tenantRepository;
    private final SecretDecryptionService secretService;

    public TenantMeetingBotSettingsService(TenantMeetingBotSettingsRepository settingsRepository,
                                           TenantRepository tenantRepository,
                                           SecretDecryptionService secretService) {
        this.settingsRepository = settingsRepository;
        this.tenantRepository = tenantRepository;
        this.secretService = secretService;
    }

    @Transactional(readOnly = true)
    public MeetingBotSettingsDto getSettings() {
        Integer tenantId = TenantContext.getCurrentTenant();
        return settingsRepository.findByTenantIdAndIsDeletedFalse(tenantId)
                .map(this::toDto)
                .orElseGet(() -> new MeetingBotSettingsDto("attendee", false, null));
    }

    /**
     * Inserts or updates the provider settings. {@code rawApiKey} is only
     * applied for managed providers and only when non-blank — it is never
     * returned in any response, only written to storage and read back through
     * {@link #resolveApiKey}. Self-hosted providers null out any stored key.
     */
    public MeetingBotSettingsDto updateSettings(String provider, String rawApiKey) {
        // Provider names must match exactly, so case matters and "Attendee" is rejected.
        if (provider == null || !KNOWN_PROVIDERS.contains(provider)) {
            throw new IllegalArgumentException("Unknown meeting bot provider: " + provider
                    + ". Allowed: " + KNOWN_PROVIDERS);
        }
        Integer tenantId = TenantContext.getCurrentTenant();
        // The tenant must exist even when settings already exist, because a new settings row needs
        // the entity for its tenant link.
        Tenant tenant = tenantRepository.findById(tenantId)
                .orElseThrow(() -> new IllegalArgumentException("Tenant not found with ID: " + tenantId));

        TenantMeetingBotSettings settings = settingsRepository.findByTenantIdAndIsDeletedFalse(tenantId)
                .orElseGet(() -> {
                    TenantMeetingBotSettings fresh = new TenantMeetingBotSettings();
                    fresh.setTenant(tenant);
                    fresh.setIsDeleted(false);
                    fresh.setCreatedAt(Instant.now());
                    fresh.setCreatedBy(TenantContext.getCurrentUser());
                    return fresh;
                });

        boolean providerChanged = !provider.equals(settings.getProvider());
        settings.setProvider(provider);
        // Switching to a self-hosted provider discards any stored key. Switching back to a managed
        // provider without a key leaves none stored, and resolveApiKey then returns null.
        if (SELF_HOSTED_PROVIDERS.contains(provider)) {
            settings.setApiKeyEncrypted(null); // self-hosted never uses a managed API key
        } else if (rawApiKey != null && !rawApiKey.isBlank()) {
            settings.setApiKeyEncrypted(secretService.encryptForStorage(rawApiKey));
        } else if (providerChanged) {
            settings.setApiKeyEncrypted(null); // another provider's key must not be reused
        }
        settings.setUpdatedAt(Instant.now());
        settings.setUpdatedBy(TenantContext.getCurrentUser());
        settingsRepository.save(settings);
        return toDto(settings);
    }

    /**
     * Decrypted provider API key for a tenant, or {@code null} if not
     * configured.
     */
    @Transactional(readOnly = true)
    public String resolveApiKey(Integer tenantId) {
        return settingsRepository.findByTenantIdAndIsDeletedFalse(tenantId)
                .map(TenantMeetingBotSettings::getApiKeyEncrypted)
                .filter(enc -> enc != null)
                .map(secretService::decrypt)
                .orElse(null);
    }

    /** Provider name for a tenant, defaulting to {@code "attendee"} when none is set. */
    @Transactional(readOnly = true)
    public String resolveProvider(Integer tenantId) {
        return settingsRepository.findByTenantIdAndIsDeletedFalse(tenantId)
                .map(TenantMeetingBotSettings::getProvider)
                .orElse("attendee");
    }

    private MeetingBotSettingsDto toDto(TenantMeetingBotSettings settings) {
        return new MeetingBotSettingsDto(
                settings.getProvider(),
                settings.getApiKeyEncrypted() != null,
                settings.getUpdatedAt());
    }
}
