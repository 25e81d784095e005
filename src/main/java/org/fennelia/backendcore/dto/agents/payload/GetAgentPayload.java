package org.fennelia.backendcore.dto.agents.payload;

import java.io.Serializable;

/**
 * Payload for GET_AGENT event
 * Get one sales agent by id
 */
public class GetAgentPayload implements Serializable {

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
