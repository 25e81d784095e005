/*
 * Lets a super admin create, list, update and deactivate AI agent configurations through webhook
 * events. Each public handler first runs requireSuperAdmin against the user in TenantContext, then
 * matches the event name from WebhookHeaders.requireEvent and maps the JSON body to a payload
 * class. Secrets pass through SecretDecryptionService.encryptForStorage before being stored, and
 * the response DTO carries no secret. Deactivation sets isActive to false, and both the list query
 * and requireAgent load only active configs, so a deactivated agent can no longer be listed,
 * updated or deactivated again.
 */
package org.fennelia.backendcore.service;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.fennelia.backendcore.common.exception.UnauthorizedPlatformAccessException;
import org.fennelia.backendcore.dto.aiagent.AiAgentResponseDto;
import org.fennelia.backendcore.dto.aiagent.payload.CreateAiAgentPayload;
import org.fennelia.backendcore.dto.aiagent.payload.GetAgentListPayload;
import org.fennelia.backendcore.dto.aiagent.payload.SoftDeleteAiAgentPayload;
import org.fennelia.backendcore.dto.aiagent.payload.UpdateAiAgentPayload;
import org.fennelia.backendcore.dto.shared.PageQueryPayload;
import org.fennelia.backendcore.entity.DimAgentConfig;
import org.fennelia.backendcore.entity.User;
import org.fennelia.backendcore.model.enums.UserType;
import org.fennelia.backendcore.repository.DimAgentConfigRepository;
import org.fennelia.backendcore.repository.UserRepository;
import org.fennelia.backendcore.util.TenantContext;
import org.fennelia.backendcore.util.WebhookHeaders;
import org.fennelia.backendcore.util.WebhookPayloadMapper;

import tools.jackson.databind.JsonNode;

@Service
@Transactional
public class AiAgentAdminService {

    private final DimAgentConfigRepository agentConfigRepository;
    private final UserRepository userRepository;
    private final SecretDecryptionService secretDecryptionService;
    private final WebhookPayloadMapper payloadMapper;

    public AiAgentAdminService(
            DimAgentConfigRepository agentConfigRepository,
            UserRepository userRepository,
            SecretDecryptionService secretDecryptionService,
            WebhookPayloadMapper payloadMapper) {
        this.agentConfigRepository = agentConfigRepository;
        this.userRepository = userRepository;
        this.secretDecryptionService = secretDecryptionService;
        this.payloadMapper = payloadMapper;
    }

    public Object handleEvent(String event, JsonNode body) {
        // The admin check runs before the event name is looked at, so a caller who is not a super
        // admin gets the unauthorized error even for an unknown event.
        requireSuperAdmin();
        return switch (WebhookHeaders.requireEvent(event)) {
            case "CREATE_AI_AGENT" -> createAiAgent(payloadMapper.map(body, CreateAiAgentPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handleGetEvent(String event, JsonNode body) {
        requireSuperAdmin();
        return switch (WebhookHeaders.requireEvent(event)) {
            case "GET_AGENT_LIST" -> getAgentList(payloadMapper.map(body, GetAgentListPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    public Object handlePutEvent(String event, JsonNode body) {
        requireSuperAdmin();
        return switch (WebhookHeaders.requireEvent(event)) {
            case "UPDATE_AI_AGENT" -> updateAiAgent(payloadMapper.map(body, UpdateAiAgentPayload.class));
            case "SOFT_DELETE_AI_AGENT" -> softDeleteAiAgent(payloadMapper.map(body, SoftDeleteAiAgentPayload.class));
            default -> throw new IllegalArgumentException("Unknown event type: " + event);
        };
    }

    // ─── Commands ────────────────────────────────────────────────────────────

    private Map<String, Object> createAiAgent(CreateAiAgentPayload payload) {
        // isBlank makes whitespace-only codes and secrets count as missing.
        if (payload.getAgentCode() == null || payload.getAgentCode().isBlank()) {
            throw new IllegalArgumentException("Agent code is required");
        }
        if (payload.getSecretKey() == null || payload.getSecretKey().isBlank()) {
            throw new IllegalArgumentException("Secret key is required");
        }

        Integer tenantId = TenantContext.getCurrentTenant();
        // The code is trimmed and upper-cased both here and when stored, so " ab1 " and "AB1"
        // collide within the same context tenant, while other tenants may reuse the code.
        if (agentConfigRepository.existsByTenantIdAndAgentCode(tenantId, payload.getAgentCode().trim().toUpperCase())) {
            throw new IllegalArgumentException("An agent with this code already exists for this tenant");
        }

        // Only the encrypted form is set on the entity; the plaintext stays in the payload.
        String encryptedSecret = secretDecryptionService.encryptForStorage(payload.getSecretKey());

        DimAgentConfig agent = new DimAgentConfig();
        agent.setTenantId(tenantId);
        agent.setAgentCode(payload.getAgentCode().trim().toUpperCase());
        agent.setSystemPrompt(payload.getSystemPrompt());
        agent.setSecretKeyEncrypted(encryptedSecret);
        // A null isActive defaults to true; an explicit false creates a config that the list and
        // requireAgent will not find.
        agent.setIsActive(payload.getIsActive() != null ? payload.getIsActive() : true);
        agent.setCreatedAt(Instant.now());
        agent.setUpdatedAt(Instant.now());

        agentConfigRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "AI agent created successfully");
        response.put("agentId", agent.getId());
        response.put("agentCode", agent.getAgentCode());
        return response;
    }

    // ─── Queries ─────────────────────────────────────────────────────────────

    private Page<AiAgentResponseDto> getAgentList(PageQueryPayload payload) {
        // Zero-based paging with no tenant filter, so active configs of all tenants are listed;
        // Page.map converts each row to a DTO and keeps the page metadata.
        Pageable pageable = PageRequest.of(payload.getPage().intValue(), payload.getSize().intValue());
        return agentConfigRepository.findAllByIsActiveTrue(pageable)
                .map(this::toResponseDto);
    }

    // ─── Update ──────────────────────────────────────────────────────────────

    private Map<String, Object> updateAiAgent(UpdateAiAgentPayload payload) {
        DimAgentConfig agent = requireAgent(payload.getAgentId());

        // Null fields mean keep the stored value: a payload carrying only isActive=false leaves
        // the prompt and secret untouched.
        if (payload.getSystemPrompt() != null) {
            agent.setSystemPrompt(payload.getSystemPrompt());
        }
        if (payload.getIsActive() != null) {
            agent.setIsActive(payload.getIsActive());
        }
        // A null or blank secret keeps the existing encrypted secret, so an update cannot clear
        // it.
        if (payload.getSecretKey() != null && !payload.getSecretKey().isBlank()) {
            agent.setSecretKeyEncrypted(secretDecryptionService.encryptForStorage(payload.getSecretKey()));
        }

        // updatedAt is refreshed even when the payload changed nothing.
        agent.setUpdatedAt(Instant.now());
        agentConfigRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "AI agent updated successfully");
        response.put("agentId", agent.getId());
        return response;
    }

    // ─── Delete ───────────────────────────────────────────────────────────────

    private Map<String, Object> softDeleteAiAgent(SoftDeleteAiAgentPayload payload) {
        DimAgentConfig agent = requireAgent(payload.getAgentId());
        // Deactivation instead of row removal; the config stays stored but drops out of the
        // active-only lookups.
        agent.setIsActive(false);
        agent.setUpdatedAt(Instant.now());
        agentConfigRepository.save(agent);

        Map<String, Object> response = new HashMap<>();
        response.put("message", "AI agent deactivated successfully");
        response.put("agentId", agent.getId());
        return response;
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private DimAgentConfig requireAgent(Integer agentId) {
        if (agentId == null) {
            throw new IllegalArgumentException("Agent ID is required");
        }
        // Looked up by id alone, without a tenant filter, and inactive configs are reported as not
        // found.
        return agentConfigRepository.findByIdAndIsActiveTrue(agentId)
                .orElseThrow(() -> new IllegalArgumentException("AI agent not found with ID: " + agentId));
    }

    /**
     * Copies every listed field except the encrypted secret key.
     */
    private AiAgentResponseDto toResponseDto(DimAgentConfig agent) {
        AiAgentResponseDto dto = new AiAgentResponseDto();
        dto.setId(agent.getId());
        dto.setTenantId(agent.getTenantId());
        dto.setAgentCode(agent.getAgentCode());
        dto.setSystemPrompt(agent.getSystemPrompt());
        dto.setIsActive(agent.getIsActive());
        dto.setCreatedAt(agent.getCreatedAt());
        dto.setUpdatedAt(agent.getUpdatedAt());
        return dto;
    }

    private void requireSuperAdmin() {
        // The caller is loaded by the context user id; a missing or soft-deleted user raises
        // IllegalArgumentException, and any user type other than SUPER_ADMIN raises
        // UnauthorizedPlatformAccessException.
        User caller = userRepository.findByIdAndIsDeletedFalse(TenantContext.getCurrentUser())
                .orElseThrow(() -> new IllegalArgumentException("Authenticated user not found"));
        if (caller.getUserType() != UserType.SUPER_ADMIN) {
            throw new UnauthorizedPlatformAccessException("Only super admin can perform this operation");
        }
    }
}
