package org.fennelia.backendcore.dto.aiagent.payload;

/**
 * Body of SOFT_DELETE_AI_AGENT: the agent to deactivate.
 */
public class SoftDeleteAiAgentPayload {
    /**
     * Boxed Integer; null when the body omits it.
     */
    private Integer agentId;

    public Integer getAgentId() {
        return this.agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }
}
