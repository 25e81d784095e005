/*
 * Holds the fields for creating one client company as a mutable bean with a getter and setter per
 * field. Values are stored exactly as set, with no trimming, defaults or checks, so blank or
 * missing names reach whatever code reads this object unchanged.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Request body for creating a client company; businessId may be left out and is then settled by the business context.
 */
public class CreateClientPayload implements Serializable {
	private String companyName;
	private String industry;
	private String email;
	private String phone;
	private String country;
	private String notes;
	/**
	 * Wrapper Integer, so an omitted business stays null and can be told apart from an id of zero.
	 */
	private Integer businessId;

	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }
	public String getIndustry() { return industry; }
	public void setIndustry(String industry) { this.industry = industry; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
	public Integer getBusinessId() { return businessId; }
	public void setBusinessId(Integer businessId) { this.businessId = businessId; }
}
