/*
 * Carries an agentCode, systemPrompt, secretKey and isActive flag for a new agent. Unlike the
 * update payload, it includes agentCode, so the code is set at creation and the update body has no
 * field to change it.
 */
package org.fennelia.backendcore.dto.aiagent.payload;

/**
 * Body of CREATE_AI_AGENT; the secret key arrives in plain text and is encrypted before storage.
 */
public class CreateAiAgentPayload {
    private String agentCode;
    private String systemPrompt;
    private String secretKey;
    /**
     * Boxed, so a flag that is never sent is null rather than false.
     */
    private Boolean isActive;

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
