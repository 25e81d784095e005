/*
 * Paging query for opportunities that adds one Integer, assignedTo, to what PageQueryPayload
 * carries; it stays null unless set.
 */
package org.fennelia.backendcore.dto.crm.payload;

import org.fennelia.backendcore.dto.shared.PageQueryPayload;

public class GetOpportunityListPayload extends PageQueryPayload {
	private Integer assignedTo;
	public Integer getAssignedTo() { return assignedTo; }
	public void setAssignedTo(Integer assignedTo) { this.assignedTo = assignedTo; }
}
