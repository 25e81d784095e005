/*
 * Holds a single lead id as a boxed Long, which stays null until set.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

public class GetLeadPayload implements Serializable {
	public Long getLeadId() { return leadId; }
	public void setLeadId(Long leadId) { this.leadId = leadId; }
	private Long leadId;
}
