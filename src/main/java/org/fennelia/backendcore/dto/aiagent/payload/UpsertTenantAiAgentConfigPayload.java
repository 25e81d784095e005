/*
 * Carries a tenant's model choice, secret key and active flag with no id, so which stored config
 * it creates or updates is decided outside the body.
 */
package org.fennelia.backendcore.dto.aiagent.payload;

/**
 * Tenant admin's bank statement extractor settings; a missing secretKey keeps the stored key.
 */
public class UpsertTenantAiAgentConfigPayload {
    /**
     * A model identifier as text, not checked here against any list.
     */
    private String model;
    private String secretKey;
    private Boolean isActive;

    public String getModel() {
        return this.model;
    }

    public void setModel(String model) {
        this.model = model;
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
