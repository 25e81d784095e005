/*
 * Holds one tenant's AI agent configuration as a plain mutable bean. It carries the agent code,
 * model name, whether a secret key exists and a masked form of it, an active flag and an update
 * instant, each read and written through paired accessors.
 */
package org.fennelia.backendcore.dto.aiagent;

import java.time.Instant;

public class TenantAiAgentConfigDto {

    private String agentCode;
    private String modelName;
    /**
     * Boxed Boolean, so null (unset) stays distinct from false; the same holds for isActive.
     */
    private Boolean hasSecretKey;
    /**
     * Set separately from hasSecretKey; nothing here keeps the two consistent, so callers set
     * both.
     */
    private String maskedSecretKey;
    private Boolean isActive;
    private Instant updatedAt;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Boolean getHasSecretKey() {
        return hasSecretKey;
    }

    public void setHasSecretKey(Boolean hasSecretKey) {
        this.hasSecretKey = hasSecretKey;
    }

    public String getMaskedSecretKey() {
        return maskedSecretKey;
    }

    public void setMaskedSecretKey(String maskedSecretKey) {
        this.maskedSecretKey = maskedSecretKey;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public Instant getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Instant updatedAt) {
        this.updatedAt = updatedAt;
    }
}
