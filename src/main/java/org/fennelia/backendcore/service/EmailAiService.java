/*
 * Serves three email-assistant actions: drafting a reply, summarizing a thread and translating
 * text. Each action resolves the tenant's agent config, decrypts its stored key, and builds the
 * matching AiWorkerClient request record from that key, the config's model name and the payload
 * fields. The worker's text result and the name of the model it used are returned together in an
 * EmailAiTextResponseDto.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.AiWorkerClient;
import org.fennelia.backendcore.dto.communication.ai.DraftEmailReplyPayload;
import org.fennelia.backendcore.dto.communication.ai.EmailAiTextResponseDto;
import org.fennelia.backendcore.dto.communication.ai.SummarizeThreadPayload;
import org.fennelia.backendcore.dto.communication.ai.TranslateTextPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.util.TenantContext;

@Service
public class EmailAiService {

    /**
     * This message is shared by two cases: no agent config for the tenant, and a config whose
     * encrypted key is null or blank.
     */
    private static final String MISSING_KEY_MESSAGE =
            "No OpenRouter API key configured for this tenant yet — set one up under Settings > AI Extraction "
                    + "before using the email assistant.";

    private final DimAgentConfigRepository agentConfigRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final AiWorkerClient aiWorkerClient;

    public EmailAiService(
            DimAgentConfigRepository agentConfigRepository,
            SecretDecryptionService secretDecryptionService,
            AiWorkerClient aiWorkerClient
    ) {
        this.agentConfigRepository = agentConfigRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.aiWorkerClient = aiWorkerClient;
    }

    public EmailAiTextResponseDto draftReply(DraftEmailReplyPayload payload) {
        DimAgentConfig config = resolveConfig();
        // The key is decrypted on every call, inside the argument list, right after resolveConfig
        // has confirmed that an encrypted value is present.
        AiWorkerClient.DraftEmailReplyRequest request = new AiWorkerClient.DraftEmailReplyRequest(
                decryptKey(config),
                config.getModelName(),
                payload.getSubject(),
                payload.getIncomingBody(),
                payload.getTone(),
                payload.getInstructions()
        );
        AiWorkerClient.DraftEmailReplyResponse response = aiWorkerClient.draftEmailReply(request);
        // Only the reply body and model name are passed back; any other fields on the worker
        // response are dropped.
        return new EmailAiTextResponseDto(response.replyBody(), response.modelUsed());
    }

    public EmailAiTextResponseDto summarizeThread(SummarizeThreadPayload payload) {
        DimAgentConfig config = resolveConfig();
        AiWorkerClient.SummarizeEmailThreadRequest request = new AiWorkerClient.SummarizeEmailThreadRequest(
                decryptKey(config),
                config.getModelName(),
                payload.getThreadText()
        );
        // Like the other actions, this makes a synchronous call on the caller's thread, so the
        // request waits for the worker to answer.
        AiWorkerClient.SummarizeEmailThreadResponse response = aiWorkerClient.summarizeEmailThread(request);
        return new EmailAiTextResponseDto(response.summary(), response.modelUsed());
    }

    public EmailAiTextResponseDto translate(TranslateTextPayload payload) {
        DimAgentConfig config = resolveConfig();
        AiWorkerClient.TranslateEmailTextRequest request = new AiWorkerClient.TranslateEmailTextRequest(
                decryptKey(config),
                config.getModelName(),
                payload.getText(),
                payload.getTargetLanguage()
        );
        AiWorkerClient.TranslateEmailTextResponse response = aiWorkerClient.translateEmailText(request);
        return new EmailAiTextResponseDto(response.translatedText(), response.modelUsed());
    }

    /**
     * Uses the tenant's bank statement extractor agent config, which holds the OpenRouter key and model.
     */
    private DimAgentConfig resolveConfig() {
        Integer tenantId = TenantContext.getCurrentTenant();
        // Lookup is by tenant and the fixed agent code, skipping deleted configs; findFirst
        // returns one config even if several match.
        DimAgentConfig config = agentConfigRepository
                .findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(tenantId, "BANK_STATEMENT_EXTRACTOR")
                .orElseThrow(() -> new IllegalArgumentException(MISSING_KEY_MESSAGE));
        // A config with a blank key is rejected here, so decryptKey is never called with an empty
        // value.
        if (config.getSecretKeyEncrypted() == null || config.getSecretKeyEncrypted().isBlank()) {
            throw new IllegalArgumentException(MISSING_KEY_MESSAGE);
        }
        return config;
    }

    private String decryptKey(DimAgentConfig config) {
        return secretDecryptionService.decrypt(config.getSecretKeyEncrypted());
    }
}
