/*
 * Targets an agent by its Integer agentId and carries a new prompt, key or active flag. agentCode
 * has no field here, so this body cannot change the code.
 */
package org.fennelia.backendcore.dto.aiagent.payload;

/**
 * Body of UPDATE_AI_AGENT; null fields are left unchanged.
 */
public class UpdateAiAgentPayload {
    private Integer agentId;
    private String systemPrompt;
    /**
     * Null and an empty string differ here: null means no key was sent, while an empty string is a
     * value that was sent.
     */
    private String secretKey;
    private Boolean isActive;

    public Integer getAgentId() {
        return this.agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public String getSystemPrompt() {
        return this.systemPrompt;
    }

    public void setSystemPrompt(String systemPrompt) {
        this.systemPrompt = systemPrompt;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public Boolean getIsActive() {
        return this.isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }
}
