/*
 * Carries one AI agent configuration out to a caller: its id, owning tenantId, agentCode,
 * systemPrompt, active flag, and creation and update instants. The class has a no-argument form
 * with getters and setters, so a caller fills it field by field. Its fields match the create
 * payload except secretKey, plus the id, tenantId and two timestamps.
 */
package org.fennelia.backendcore.dto.aiagent;

import java.time.Instant;

/**
 * An AI agent config as listed to the super admin; the secret key is never a field here.
 */
public class AiAgentResponseDto {
    private Integer id;
    /**
     * Neither create payload field list includes tenantId, so it is set from somewhere other than
     * the request body.
     */
    private Integer tenantId;
    private String agentCode;
    private String systemPrompt;
    private Boolean isActive;
    private Instant createdAt;
    private Instant updatedAt;

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getAgentCode() {
        return this.agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getSystemPrompt() {
        return this.systemPrompt;
    }

    public void setSystemPrompt(String systemPrompt) {
        this.systemPrompt = systemPrompt;
    }

    public Boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Instant getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    public Instant getUpdatedAt() {
        return this.updatedAt;
    }

    public void setUpdatedAt(Instant updatedAt) {
        this.updatedAt = updatedAt;
    }
}
