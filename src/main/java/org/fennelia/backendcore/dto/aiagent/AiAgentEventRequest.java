/*
 * Holds the body of an AI agent event as four optional payloads, for create, update, soft delete
 * and a paged list. Each is set and read through plain accessors, with no check on how many are
 * present. Unlike the sibling event bodies, this class has no schema annotations and does not
 * implement Serializable.
 */
package org.fennelia.backendcore.dto.aiagent;

import org.fennelia.backendcore.dto.aiagent.payload.CreateAiAgentPayload;
import org.fennelia.backendcore.dto.aiagent.payload.SoftDeleteAiAgentPayload;
import org.fennelia.backendcore.dto.aiagent.payload.UpdateAiAgentPayload;
import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class AiAgentEventRequest {
  private CreateAiAgentPayload createAiAgent;
  private UpdateAiAgentPayload updateAiAgent;
  private SoftDeleteAiAgentPayload softDeleteAiAgent;
  /**
   * Typed as the shared PageQueryPayload itself, not a subclass. Because the field is named
   * getAgentList, its accessors are getGetAgentList and setGetAgentList.
   */
  private PageQueryPayload getAgentList;

  public CreateAiAgentPayload getCreateAiAgent() {
    return createAiAgent;
  }

  public void setCreateAiAgent(CreateAiAgentPayload createAiAgent) {
    this.createAiAgent = createAiAgent;
  }

  public UpdateAiAgentPayload getUpdateAiAgent() {
    return updateAiAgent;
  }

  public void setUpdateAiAgent(UpdateAiAgentPayload updateAiAgent) {
    this.updateAiAgent = updateAiAgent;
  }

  public SoftDeleteAiAgentPayload getSoftDeleteAiAgent() {
    return softDeleteAiAgent;
  }

  public void setSoftDeleteAiAgent(SoftDeleteAiAgentPayload softDeleteAiAgent) {
    this.softDeleteAiAgent = softDeleteAiAgent;
  }

  public PageQueryPayload getGetAgentList() {
    return getAgentList;
  }

  public void setGetAgentList(PageQueryPayload getAgentList) {
    this.getAgentList = getAgentList;
  }
}
