/*
 * Carries the three inputs for closing a deal: an opportunity id, an outcome string and an agent
 * id, each a boxed type that stays null until its setter is called.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

public class CloseDealPayload implements Serializable {
	private Long opportunityId;
	private String outcome;
	private Integer agentId;

	public Long getOpportunityId() { return opportunityId; }
	public void setOpportunityId(Long opportunityId) { this.opportunityId = opportunityId; }
	public String getOutcome() { return outcome; }
	public void setOutcome(String outcome) { this.outcome = outcome; }
	public Integer getAgentId() { return agentId; }
	public void setAgentId(Integer agentId) { this.agentId = agentId; }
}
