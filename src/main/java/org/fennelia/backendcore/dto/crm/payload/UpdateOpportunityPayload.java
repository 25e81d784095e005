/*
 * Carries the opportunityId to change, with optional new values for title, source, probability,
 * deal value, currency, expected close date, notes and assignee. Unlike CreateOpportunityPayload,
 * it has no stage, company, contact, client text or line-item fields, so those cannot be changed
 * through it.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Partial update of an opportunity; status is changed through UpdateOpportunityStatusPayload instead.
 */
public class UpdateOpportunityPayload implements Serializable {
	private Long opportunityId;
	private String title;
	private String source;
	/**
	 * An Integer with no bounds check in this class, so negative or very large values are held
	 * exactly as sent.
	 */
	private Integer probability;
	/**
	 * BigDecimal keeps decimal money values exact; null means the value was omitted, while 0 is a
	 * supplied zero amount.
	 */
	private BigDecimal dealValue;
	private String currency;
	private LocalDate expectedCloseDate;
	private String notes;
	private Integer assignedTo;

	public Long getOpportunityId() { return opportunityId; }
	public void setOpportunityId(Long opportunityId) { this.opportunityId = opportunityId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public Integer getProbability() { return probability; }
	public void setProbability(Integer probability) { this.probability = probability; }
	public BigDecimal getDealValue() { return dealValue; }
	public void setDealValue(BigDecimal dealValue) { this.dealValue = dealValue; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public LocalDate getExpectedCloseDate() { return expectedCloseDate; }
	public void setExpectedCloseDate(LocalDate expectedCloseDate) { this.expectedCloseDate = expectedCloseDate; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public Integer getAssignedTo() { return assignedTo; }
	public void setAssignedTo(Integer assignedTo) { this.assignedTo = assignedTo; }
}
