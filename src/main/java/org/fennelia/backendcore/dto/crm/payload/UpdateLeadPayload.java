/*
 * Repeats the ten fields of CreateLeadPayload and adds a leadId that selects the record to change.
 * It is a mutable bean whose String and boxed fields all default to null, so each value the sender
 * omits stays null.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Partial update of a lead; null fields keep the stored values.
 */
public class UpdateLeadPayload implements Serializable {
	/**
	 * This id is a Long, while score and assignedTo are Integer; a body that omits leadId leaves
	 * it null rather than 0.
	 */
	private Long leadId;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String companyName;
	private String source;
	private String status;
	/**
	 * Boxed, so null (nothing sent) can be told apart from an explicit 0. Unboxing a null score,
	 * for example by assigning it to an int, throws NullPointerException.
	 */
	private Integer score;
	private String notes;
	private Integer assignedTo;

	public Long getLeadId() { return leadId; }
	public void setLeadId(Long leadId) { this.leadId = leadId; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Integer getScore() { return score; }
	public void setScore(Integer score) { this.score = score; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public Integer getAssignedTo() { return assignedTo; }
	public void setAssignedTo(Integer assignedTo) { this.assignedTo = assignedTo; }
}
