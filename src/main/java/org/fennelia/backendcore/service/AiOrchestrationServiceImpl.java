/*
 * Checks an uploaded PDF, looks up the current tenant's active bank-statement extractor config,
 * and decrypts that config's stored key. It then uploads the file to the AI worker and asks the
 * worker to start extraction, passing a callback URL built from configuration. The method returns
 * the worker's job id and document id as soon as the extract call answers, without waiting for any
 * extraction output. The steps run in a fixed order: the file is checked first, then the tenant
 * and config, and only then are the worker calls made.
 */
package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.fennelia.backendcore.client.AiWorkerClient;
import org.fennelia.backendcore.config.AbosAiWorkerProperties;
import org.fennelia.backendcore.dto.finance.ai.AiBankStatementUploadCommand;
import org.fennelia.backendcore.dto.finance.ai.AiOrchestrationResult;
import org.fennelia.backendcore.dto.finance.payload.InitAiBankStatementPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.service.contract.AiOrchestrationService;
import org.fennelia.backendcore.util.TenantContext;

@Service
public class AiOrchestrationServiceImpl  implements AiOrchestrationService {

    private final DimAgentConfigRepository agentConfigRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final AiWorkerClient aiWorkerClient;
    private final AbosAiWorkerProperties aiWorkerProperties;

    public AiOrchestrationServiceImpl(DimAgentConfigRepository agentConfigRepository,
                                      SecretDecryptionService secretDecryptionService,
                                      AiWorkerClient aiWorkerClient,
                                      AbosAiWorkerProperties aiWorkerProperties) {
        this.agentConfigRepository = agentConfigRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.aiWorkerClient = aiWorkerClient;
        this.aiWorkerProperties = aiWorkerProperties;
    }

    @Override
    public AiOrchestrationResult orchestrateBankStatementUpload(AiBankStatementUploadCommand command) {
        MultipartFile file = command.file();
        // The file is checked before anything else, so a bad upload fails before any tenant
        // lookup, decryption or worker call.
        validateFile(file);

        Integer tenantId = TenantContext.getCurrentTenant();
        Integer userId = TenantContext.getCurrentUser();
        // Both ids are read before this guard, but neither is used until the guard passes.
        if (!TenantContext.hasTenantContext()) {
            throw new IllegalArgumentException("Authenticated tenant and user context are required");
        }

        // Only an active config with agent code BANK_STATEMENT_EXTRACTOR is accepted. If none
        // exists, an IllegalArgumentException naming the tenant is thrown.
        DimAgentConfig agentConfig = agentConfigRepository.findFirstByTenantIdAndAgentCodeAndIsActiveTrue(
                        tenantId,
                        "BANK_STATEMENT_EXTRACTOR")
                .orElseThrow(() -> new IllegalArgumentException("Active AI agent config not found for tenant " + tenantId));

        // Decryption comes before the upload, so a decryption failure leaves nothing uploaded to
        // the worker.
        String apiKey = secretDecryptionService.decrypt(agentConfig.getSecretKeyEncrypted());
        // The worker's documentId is both passed into the extract request and returned to the
        // caller.
        AiWorkerClient.UploadResponse uploadResponse = aiWorkerClient.upload(file);

        // Missing metadata is replaced by an empty payload so the getters below can be called.
        // Each field then carries whatever default the payload class gives it.
        InitAiBankStatementPayload metadata = command.metadata() != null
                ? command.metadata()
                : new InitAiBankStatementPayload();
        // One trailing slash is dropped from the base before the fixed path is appended, so a base
        // ending in "/svc/" gives "/svc/api/finance/ai-processing/event". A null base yields the
        // path alone.
        String webhookUrl = trimTrailingSlash(aiWorkerProperties.getCallbackBaseUrl()) + "/api/finance/ai-processing/event";

        AiWorkerClient.ExtractRequest extractRequest = new AiWorkerClient.ExtractRequest(
                uploadResponse.documentId(),
                apiKey,
                agentConfig.getSystemPrompt(),
                metadata.getEntityType(),
                metadata.getEntityId(),
                tenantId,
                userId,
                webhookUrl,
                metadata.getBankName(),
                metadata.getStatementPeriod(),
                metadata.getModel()
        );

        // Returns once the worker answers the extract call; the fixed message only reports that
        // extraction started.
        AiWorkerClient.ExtractResponse extractResponse = aiWorkerClient.extract(extractRequest);
        return new AiOrchestrationResult(extractResponse.jobId(), uploadResponse.documentId(), "AI bank statement extraction started");
    }

    /**
     * Throws IllegalArgumentException unless the file is non-empty, its name ends in ".pdf" in any
     * case, its content type is absent or application/pdf, and its size is at most the configured
     * maximum. For example, "Scan.PDF" with no content type passes.
     */
    private void validateFile(MultipartFile file) {
        if (file == null || file.isEmpty()) {
            throw new IllegalArgumentException("PDF file is required");
        }
        String filename = file.getOriginalFilename();
        boolean hasPdfExtension = filename != null && filename.toLowerCase().endsWith(".pdf");
        String contentType = file.getContentType();
        // A missing content type is accepted, so only the extension check then applies.
        boolean hasPdfContentType = contentType == null || "application/pdf".equalsIgnoreCase(contentType);
        if (!hasPdfExtension || !hasPdfContentType) {
            throw new IllegalArgumentException("Only PDF files are supported");
        }

        long maxPdfSizeBytes = aiWorkerProperties.getMaxPdfSizeBytes();
        if (file.getSize() > maxPdfSizeBytes) {
            // The megabyte figure uses integer division, so a 5,000,000-byte limit is reported as
            // 4MB.
            throw new IllegalArgumentException("PDF file exceeds maximum allowed size of " + (maxPdfSizeBytes / (1024 * 1024)) + "MB");
        }
    }

    /**
     * Returns an empty string for null. Only one trailing slash is removed, so "a//" becomes "a/".
     */
    private static String trimTrailingSlash(String value) {
        if (value == null) {
            return "";
        }
        return value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }
}
