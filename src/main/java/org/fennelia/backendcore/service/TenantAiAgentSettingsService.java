/*
 * Reads, creates or updates one agent-config row per tenant, keyed by a fixed agent code, and
 * lists the selectable models. Every public method first resolves the calling user within the
 * current tenant and checks their role. The caller returned by that check fills the audit and
 * owner fields on writes. Writes encrypt the key through SecretDecryptionService before storing
 * it. Reads decrypt it only to build a masked preview. When no row exists, reads return a
 * placeholder DTO instead of failing.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.aiagent.SupportedAiModelDto;
import org.fennelia.backendcore.dto.aiagent.TenantAiAgentConfigDto;
import org.fennelia.backendcore.dto.aiagent.payload.UpsertTenantAiAgentConfigPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.SupportedAiModel;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Manages the tenant-scoped AI provider configuration that drives the
 * {@code BANK_STATEMENT_EXTRACTOR} agent — the OpenRouter key + selected model.
 *
 * <p>Secrets: the API key is encrypted on write and decrypted on demand; it is
 * never returned whole — {@link #getBankStatementExtractorConfig} only reports
 * whether a key is set and a masked preview. Only a Tenant Admin (or Super
 * Admin) may read or change these values.
 */
@Service
@Transactional
public class TenantAiAgentSettingsService {

    /**
     * This code both finds and creates the config row, so each tenant has at most one row this
     * service reads or writes.
     */
    private static final String AGENT_CODE = "BANK_STATEMENT_EXTRACTOR";
    /**
     * The number of mask characters shown before the key's last four characters.
     */
    private static final int MASK_DOTS = 8;

    private final DimAgentConfigRepository agentConfigRepository;
    private final UserRepository userRepository;
    private final SecretDecryptionService secretDecryptionService;

    public TenantAiAgentSettingsService(DimAgentConfigRepository agentConfigRepository,
                                        UserRepository userRepository,
                                        SecretDecryptionService secretDecryptionService) {
        this.agentConfigRepository = agentConfigRepository;
        this.userRepository = userRepository;
        this.secretDecryptionService = secretDecryptionService;
    }

    @Transactional(readOnly = true)
    public TenantAiAgentConfigDto getBankStatementExtractorConfig() {
        // The role check runs before any config lookup, so an unauthorized caller learns nothing
        // about the stored settings.
        requireAtLeastTenantAdmin();
        Integer tenantId = TenantContext.getCurrentTenant();
        return agentConfigRepository
                .findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(tenantId, AGENT_CODE)
                .map(this::toDto)
                .orElseGet(this::emptyDto);
    }

    public TenantAiAgentConfigDto upsertBankStatementExtractorConfig(UpsertTenantAiAgentConfigPayload payload) {
        User caller = requireAtLeastTenantAdmin();
        // The model is checked first, so an unsupported model fails before any row is created or
        // changed. The value is stored trimmed further down.
        if (payload.getModel() == null || !SupportedAiModel.isSupported(payload.getModel())) {
            throw new IllegalArgumentException("Unsupported model: " + payload.getModel()
                    + ". Choose one from the supported models list.");
        }
        Integer tenantId = TenantContext.getCurrentTenant();

        DimAgentConfig config = agentConfigRepository
                .findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(tenantId, AGENT_CODE)
                .orElseGet(() -> {
                    DimAgentConfig fresh = new DimAgentConfig();
                    fresh.setTenantId(tenantId);
                    fresh.setAgentCode(AGENT_CODE);
                    fresh.setAgentName("Bank Statement Extractor");
                    fresh.setProvider("OpenRouter");
                    fresh.setIsClone(false);
                    fresh.setIsDeleted(false);
                    fresh.setCreatedAt(Instant.now());
                    fresh.setCreatedBy(caller.getId());
                    return fresh;
                });
        // A config built by the fallback above has no id set, so isNew is true only when no row
        // was found for this tenant.
        boolean isNew = config.getId() == null;

        // A blank or missing key on an existing config keeps the stored encrypted key. The key is
        // trimmed before it is encrypted.
        if (payload.getSecretKey() != null && !payload.getSecretKey().isBlank()) {
            config.setSecretKeyEncrypted(secretDecryptionService.encryptForStorage(payload.getSecretKey().trim()));
        } else if (isNew) {
            // A brand-new config has no existing key to retain — the Tenant
            // Admin must supply one.
            throw new IllegalArgumentException("An OpenRouter API key is required to activate bank statement extraction");
        }

        // The owning user is overwritten on every upsert, so it always ends up as the last admin
        // who saved.
        config.setUserId(caller.getId());
        config.setModelName(payload.getModel().trim());
        // When isActive is left out, an existing config keeps its flag and a new one starts
        // active.
        if (payload.getIsActive() != null) {
            config.setIsActive(payload.getIsActive());
        } else if (isNew) {
            config.setIsActive(true);
        }
        config.setUpdatedAt(Instant.now());
        config.setUpdatedBy(caller.getId());
        agentConfigRepository.save(config);
        // The DTO is built from the saved entity, so the response decrypts the key just written in
        // order to show its masked preview.
        return toDto(config);
    }

    /**
     * The supported OpenRouter models the Tenant Admin may choose from.
     */
    public List<SupportedAiModelDto> getSupportedModels() {
        requireAtLeastTenantAdmin();
        // Each supported model becomes a DTO with its id, label, recommended and paid flags, and
        // unit rate.
        return SupportedAiModel.all().stream()
                .map(m -> new SupportedAiModelDto(m.getModelId(), m.getLabel(), m.isRecommended(),
                        m.isPaid(), m.getUnitRate()))
                .collect(Collectors.toList());
    }

    // --- internals ---

    private TenantAiAgentConfigDto toDto(DimAgentConfig config) {
        TenantAiAgentConfigDto dto = new TenantAiAgentConfigDto();
        dto.setAgentCode(config.getAgentCode());
        dto.setModelName(config.getModelName());
        dto.setIsActive(config.getIsActive());
        dto.setUpdatedAt(config.getUpdatedAt());
        // A stored value that is blank counts as no key, and nothing is decrypted.
        boolean hasKey = config.getSecretKeyEncrypted() != null && !config.getSecretKeyEncrypted().isBlank();
        dto.setHasSecretKey(hasKey);
        if (hasKey) {
            dto.setMaskedSecretKey(maskSecret(secretDecryptionService.decrypt(config.getSecretKeyEncrypted())));
        }
        return dto;
    }

    private TenantAiAgentConfigDto emptyDto() {
        // This placeholder for a tenant with no config reports no key and inactive. Its model name
        // and updatedAt stay unset.
        TenantAiAgentConfigDto dto = new TenantAiAgentConfigDto();
        dto.setAgentCode(AGENT_CODE);
        dto.setHasSecretKey(false);
        dto.setIsActive(false);
        return dto;
    }

    private static String maskSecret(String secret) {
        // A key ending in "1234" is shown as eight mask characters followed by "1234".
        String last4 = secret.length() >= 4 ? secret.substring(secret.length() - 4) : secret;
        return "•".repeat(MASK_DOTS) + last4;
    }

    private User requireAtLeastTenantAdmin() {
        Integer userId = TenantContext.getCurrentUser();
        // The user lookup is limited to the current tenant and excludes deleted users. A missing
        // user throws IllegalArgumentException, while the wrong role throws
        // UnauthorizedPlatformAccessException.
        User caller = userRepository.findByIdAndTenantIdAndIsDeletedFalse(
                        userId, TenantContext.getCurrentTenant())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.TENANT_ADMIN && caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only a Tenant Admin can manage AI extraction settings");
        }
        return caller;
    }
}
