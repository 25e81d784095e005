/*
 * Collects the fields of a new opportunity as a mutable bean that a binder fills through its
 * setters, with an optional list of nested LineItemPayload objects. All fields are reference types
 * and start as null, so a sender can leave out any of them, and the consumer must tell an absent
 * value from a zero or an empty one. No field is validated or defaulted here.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Request body for creating an opportunity; the web flows also send a client name, e-mail, phone and line items.
 */
public class CreateOpportunityPayload implements Serializable {
	/**
	 * companyId and contactId are plain Integer ids; the class holds no link between them and the
	 * free-text clientNameText, email and phone further down.
	 */
	private Integer companyId;
	private Integer contactId;
	private String title;
	private String status;
	private String stage;
	private String source;
	private Integer probability;
	/**
	 * BigDecimal keeps the decimal digits of a money amount exactly, unlike double; currency is a
	 * separate free-form string, and nothing here ties the two together.
	 */
	private BigDecimal dealValue;
	private String currency;
	private Integer assignedTo;
	private LocalDate expectedCloseDate;
	private String notes;
	private String clientNameText;
	private String email;
	private String phone;
	/**
	 * The getter returns this same list reference and the setter stores the caller's list, so
	 * changes made through either one are visible to both.
	 */
	private List<LineItemPayload> lineItems;

	public Integer getCompanyId() { return companyId; }
	public void setCompanyId(Integer companyId) { this.companyId = companyId; }
	public Integer getContactId() { return contactId; }
	public void setContactId(Integer contactId) { this.contactId = contactId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getStage() { return stage; }
	public void setStage(String stage) { this.stage = stage; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public Integer getProbability() { return probability; }
	public void setProbability(Integer probability) { this.probability = probability; }
	public BigDecimal getDealValue() { return dealValue; }
	public void setDealValue(BigDecimal dealValue) { this.dealValue = dealValue; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public Integer getAssignedTo() { return assignedTo; }
	public void setAssignedTo(Integer assignedTo) { this.assignedTo = assignedTo; }
	public LocalDate getExpectedCloseDate() { return expectedCloseDate; }
	public void setExpectedCloseDate(LocalDate expectedCloseDate) { this.expectedCloseDate = expectedCloseDate; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public String getClientNameText() { return clientNameText; }
	public void setClientNameText(String clientNameText) { this.clientNameText = clientNameText; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public List<LineItemPayload> getLineItems() { return lineItems; }
	public void setLineItems(List<LineItemPayload> lineItems) { this.lineItems = lineItems; }
}
