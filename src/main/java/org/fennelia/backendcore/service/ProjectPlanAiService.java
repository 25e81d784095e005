/*
 * Validates the requested project type, loads the current tenant's agent configuration and
 * decrypts its stored key, then sends the key, model name, project type and either a free-text
 * brief or existing plan text to the AI worker client. Both public calls map the worker's
 * response, which has the same type for both, into the project DTOs, turning the nested item tree
 * into nested PlanItemDto lists. The tenant comes from TenantContext, so each public method must
 * run with a tenant set.
 */
package org.fennelia.backendcore.service;

import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;
import org.fennelia.backendcore.client.AiWorkerClient;
import org.fennelia.backendcore.dto.project.PlanItemDto;
import org.fennelia.backendcore.dto.project.ProjectPlanDto;
import org.fennelia.backendcore.dto.project.ProjectPlanFieldsDto;
import org.fennelia.backendcore.dto.project.payload.ConvertProjectPlanPayload;
import org.fennelia.backendcore.dto.project.payload.GenerateProjectPlanPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.util.TenantContext;

/**
 * Thin glue between the project UI and ai_worker: resolves this tenant's
 * stored OpenRouter key, decrypts it, forwards it along with the brief/plan
 * text and selected project type, then returns ai_worker's drafted
 * project+items tree.
 */
@Service
public class ProjectPlanAiService {

    // Project types accepted for plan generation and conversion.
    private static final Set<String> VALID_PROJECT_TYPES =
            Set.of("Technical", "Business", "Ongoing Operations");

    private final DimAgentConfigRepository agentConfigRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final AiWorkerClient aiWorkerClient;

    public ProjectPlanAiService(DimAgentConfigRepository agentConfigRepository,
                                SecretDecryptionService secretDecryptionService,
                                AiWorkerClient aiWorkerClient) {
        this.agentConfigRepository = agentConfigRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.aiWorkerClient = aiWorkerClient;
    }

    /**
     * The type check runs before any repository lookup or decryption, and it is an exact,
     * case-sensitive match, so "technical" is rejected. Because the set comes from Set.of, a null
     * project type makes contains throw NullPointerException rather than reach this
     * IllegalArgumentException.
     */
    public ProjectPlanDto generatePlan(GenerateProjectPlanPayload payload) {
        if (!VALID_PROJECT_TYPES.contains(payload.getProjectType())) {
            throw new IllegalArgumentException(
                    "Invalid projectType: " + payload.getProjectType()
                            + ". Allowed: " + VALID_PROJECT_TYPES);
        }
        DimAgentConfig config = resolveAgentConfig();
        // The key is decrypted again on every call and goes into the request as plaintext. Nothing
        // here caches it between calls.
        AiWorkerClient.GenerateProjectPlanRequest request =
                new AiWorkerClient.GenerateProjectPlanRequest(
                        secretDecryptionService.decrypt(config.getSecretKeyEncrypted()),
                        config.getModelName(),
                        payload.getProjectType(),
                        payload.getBrief());
        return toDto(aiWorkerClient.generateProjectPlan(request));
    }

    /**
     * Follows the same steps as generatePlan but sends the plan text to convert instead of a
     * brief. It can reuse toDto because convertProjectPlan returns the same
     * GenerateProjectPlanResponse type.
     */
    public ProjectPlanDto convertPlan(ConvertProjectPlanPayload payload) {
        if (!VALID_PROJECT_TYPES.contains(payload.getProjectType())) {
            throw new IllegalArgumentException(
                    "Invalid projectType: " + payload.getProjectType()
                            + ". Allowed: " + VALID_PROJECT_TYPES);
        }
        DimAgentConfig config = resolveAgentConfig();
        AiWorkerClient.ConvertProjectPlanRequest request =
                new AiWorkerClient.ConvertProjectPlanRequest(
                        secretDecryptionService.decrypt(config.getSecretKeyEncrypted()),
                        config.getModelName(),
                        payload.getProjectType(),
                        payload.getPlanText());
        return toDto(aiWorkerClient.convertProjectPlan(request));
    }

    /**
     * Takes the first non-deleted config for the current tenant whose agent code is
     * "BANK_STATEMENT_EXTRACTOR", so plan generation uses the key and model stored under that
     * agent. A missing row and a null or blank key raise the same message, so the caller sees a
     * single "not configured" error. The null test must come before isBlank, or a null key would
     * throw NullPointerException.
     */
    private DimAgentConfig resolveAgentConfig() {
        Integer tenantId = TenantContext.getCurrentTenant();
        DimAgentConfig config = agentConfigRepository
                .findFirstByTenantIdAndAgentCodeAndIsDeletedFalse(
                        tenantId, "BANK_STATEMENT_EXTRACTOR")
                .orElseThrow(() -> new IllegalArgumentException(
                        "No OpenRouter API key configured for this tenant yet — set one up under "
                                + "Settings > AI Extraction before generating a project plan."));
        if (config.getSecretKeyEncrypted() == null || config.getSecretKeyEncrypted().isBlank()) {
            throw new IllegalArgumentException(
                    "No OpenRouter API key configured for this tenant yet — set one up under "
                            + "Settings > AI Extraction before generating a project plan.");
        }
        return config;
    }

    /**
     * Copies the six project fields one to one and passes the worker's modelUsed straight through.
     * A null items list becomes List.of(), so callers always get a non-null list.
     */
    private ProjectPlanDto toDto(AiWorkerClient.GenerateProjectPlanResponse response) {
        AiWorkerClient.ProjectPlanResult plan = response.plan();
        AiWorkerClient.ProjectPlanProject project = plan.project();
        List<PlanItemDto> items = plan.items() == null
                ? List.of()
                : plan.items().stream().map(this::toItemDto).toList();
        ProjectPlanFieldsDto projectDto = new ProjectPlanFieldsDto(
                project.name(),
                project.type(),
                project.description(),
                project.priority(),
                project.startDate(),
                project.endDate());
        return new ProjectPlanDto(projectDto, items, response.modelUsed());
    }

    /**
     * Recurses through children with the same method, so the result is exactly as deep as the
     * worker's tree. For example, an item with two childless children maps to a PlanItemDto
     * holding two PlanItemDtos, each with an empty children list.
     */
    private PlanItemDto toItemDto(AiWorkerClient.ProjectPlanItem item) {
        List<PlanItemDto> children = item.children() == null
                ? List.of()
                : item.children().stream().map(this::toItemDto).toList();
        return new PlanItemDto(
                item.title(),
                item.type(),
                item.description(),
                item.priority(),
                item.estimateHours(),
                item.dueDate(),
                children);
    }
}
