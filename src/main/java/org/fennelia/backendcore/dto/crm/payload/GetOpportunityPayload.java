/*
 * Holds one opportunity id as a boxed Long, which stays null until setOpportunityId is called.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

public class GetOpportunityPayload implements Serializable {
	public Long getOpportunityId() { return opportunityId; }
	public void setOpportunityId(Long opportunityId) { this.opportunityId = opportunityId; }
	private Long opportunityId;
}
