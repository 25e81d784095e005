package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;

/**
 * Payload for SOFT_DELETE_AGENT event
 * Soft delete a sales agent
 */
public class SoftDeleteAgentPayload implements Serializable {

  /**
   * Boxed Integer; null when the body has no agentId.
   */
  private Integer agentId;

  public Integer getAgentId() {
    return agentId;
  }

  public void setAgentId(Integer agentId) {
    this.agentId = agentId;
  }
}
