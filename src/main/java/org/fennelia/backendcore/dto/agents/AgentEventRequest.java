/*
 * Holds the body of a sales agent webhook as five optional nested payloads, one per agent event,
 * each stored by its setter and read back by its getter. Nothing in the class checks how many are
 * set or which one fits the X-Event header. The reader has to pick the field for the event it was
 * sent and treat every other field as possibly null.
 */
package org.fennelia.backendcore.dto.agents;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import org.fennelia.backendcore.dto.agents.payload.CreateAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.GetAgentListPayload;
import org.fennelia.backendcore.dto.agents.payload.GetAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.SoftDeleteAgentPayload;
import org.fennelia.backendcore.dto.agents.payload.UpdateAgentPayload;

@Schema(description = "Sales agent webhook body. Send exactly one nested object matching the X-Event header.")
public class AgentEventRequest implements Serializable {
  /**
   * Each field stays null unless the body carried that nested object, so a body with no matching
   * object reaches its reader as all nulls.
   */
  @Schema(description = "Payload for CREATE_AGENT event") private CreateAgentPayload createAgent;
  @Schema(description = "Payload for GET_AGENT event") private GetAgentPayload getAgent;
  @Schema(description = "Payload for GET_AGENT_LIST event") private GetAgentListPayload getAgentList;
  @Schema(description = "Payload for UPDATE_AGENT event") private UpdateAgentPayload updateAgent;
  @Schema(description = "Payload for SOFT_DELETE_AGENT event") private SoftDeleteAgentPayload softDeleteAgent;

  /**
   * Each getter returns the stored reference itself, not a copy, so changes made through it show
   * in this request.
   */
  public CreateAgentPayload getCreateAgent() {
    return createAgent;
  }

  public void setCreateAgent(CreateAgentPayload createAgent) {
    this.createAgent = createAgent;
  }

  public GetAgentPayload getGetAgent() {
    return getAgent;
  }

  public void setGetAgent(GetAgentPayload getAgent) {
    this.getAgent = getAgent;
  }

  public GetAgentListPayload getGetAgentList() {
    return getAgentList;
  }

  public void setGetAgentList(GetAgentListPayload getAgentList) {
    this.getAgentList = getAgentList;
  }

  public UpdateAgentPayload getUpdateAgent() {
    return updateAgent;
  }

  public void setUpdateAgent(UpdateAgentPayload updateAgent) {
    this.updateAgent = updateAgent;
  }

  public SoftDeleteAgentPayload getSoftDeleteAgent() {
    return softDeleteAgent;
  }

  public void setSoftDeleteAgent(SoftDeleteAgentPayload softDeleteAgent) {
    this.softDeleteAgent = softDeleteAgent;
  }
}
