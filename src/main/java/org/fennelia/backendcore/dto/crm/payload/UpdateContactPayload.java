/*
 * Carries the contactId of the contact to change, optional new name, email, phone and role values,
 * and an optional list of business ids, all of them nullable.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.util.List;

/**
 * Partial update of a contact; a null businessIds keeps the links, an empty list removes them.
 */
public class UpdateContactPayload implements Serializable {
	private Integer contactId;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String role;
	/**
	 * The list is stored and returned by reference with no copy. Duplicates such as [4, 4] and
	 * null elements are kept as sent, since nothing here filters them.
	 */
	private List<Integer> businessIds;

	public Integer getContactId() { return contactId; }
	public void setContactId(Integer contactId) { this.contactId = contactId; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getRole() { return role; }
	public void setRole(String role) { this.role = role; }
	public List<Integer> getBusinessIds() { return businessIds; }
	public void setBusinessIds(List<Integer> businessIds) { this.businessIds = businessIds; }
}
