/*
 * Enhances a description by borrowing the current tenant's AI agent settings. It looks up the
 * tenant's non-deleted agent config under a fixed agent code and rejects the request if there is
 * no row or no stored key. It then decrypts the key and sends it, the configured model name and
 * the payload's fields to the AI worker client. The result is returned as a response DTO.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.AiWorkerClient;
import org.fennelia.backendcore.dto.project.EnhanceDescriptionResponseDto;
import org.fennelia.backendcore.dto.project.payload.EnhanceDescriptionPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Orchestrates AI text enhancement for descriptions.
 * Reuses the tenant-scoped OpenRouter key configured for the bank-statement
 * extractor (DimAgentConfig), decrypts it (SecretDecryptionService), then
 * delegates the actual call to the AI worker client.
 */
@Service
public class ProjectAiService {

    /**
     * The enhancer has no config of its own, so it reads the key and model stored under this agent
     * code.
     */
    private static final String CODE_BANK_STATEMENT_EXTRACTOR = "BANK_STATEMENT_EXTRACTOR";
    /**
     * Shared by both failure cases, so a missing row and a blank key give the caller the same
     * error.
     */
    private static final String MSG_NOT_CONFIGURED = "No OpenRouter API key configured for this tenant yet \u2014 set one up under Settings > AI Extraction before using AI description enhancement.";

    private final DimAgentConfigRepository agentConfigRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final AiWorkerClient aiWorkerClient;

    public ProjectAiService(DimAgentConfigRepository agentConfigRepository,
                           SecretDecryptionService secretDecryptionService,
                           AiWorkerClient aiWorkerClient) {
        this.agentConfigRepository = agentConfigRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.aiWorkerClient = aiWorkerClient;
    }

    public EnhanceDescriptionResponseDto enhanceDescription(EnhanceDescriptionPayload payload) {
        Integer tenantId = TenantContext.getCurrentTenant();

        DimAgentConfig config = agentConfigRepository
                .findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(tenantId, CODE_BANK_STATEMENT_EXTRACTOR)
                .orElseThrow(() -> new IllegalArgumentException(MSG_NOT_CONFIGURED));

        // A row whose encrypted key is null or blank counts as unconfigured, so decrypt only ever
        // receives a non-blank value.
        if (config.getSecretKeyEncrypted() == null || config.getSecretKeyEncrypted().isBlank()) {
            throw new IllegalArgumentException(MSG_NOT_CONFIGURED);
        }
        String openrouterKey = secretDecryptionService.decrypt(config.getSecretKeyEncrypted());

        // Positional record arguments: this order must match the components of EnhanceTextRequest.
        AiWorkerClient.EnhanceTextRequest request = new AiWorkerClient.EnhanceTextRequest(
                openrouterKey,
                config.getModelName(),
                payload.getItemType(),
                payload.getTitle(),
                payload.getExistingDescription(),
                payload.getParentContext()
        );

        AiWorkerClient.EnhanceTextResponse response = aiWorkerClient.enhanceText(request);
        // Only the description text from the worker response is passed back.
        return new EnhanceDescriptionResponseDto(response.description());
    }
}
