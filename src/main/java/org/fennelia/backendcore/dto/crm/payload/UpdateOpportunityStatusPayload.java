/*
 * Pairs an opportunity id with a status string and nothing else; the status is free text, so this
 * class enforces no set of allowed values.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Moves an opportunity to a new status.
 */
public class UpdateOpportunityStatusPayload implements Serializable {
	private Long opportunityId;
	private String status;

	public Long getOpportunityId() { return opportunityId; }
	public void setOpportunityId(Long opportunityId) { this.opportunityId = opportunityId; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
}
