package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without contactId yields null, not zero.
 */
public class SoftDeleteContactPayload implements Serializable {
	/**
	 * Integer here, while invoice and order ids in this package are Long.
	 */
	private Integer contactId;

	public Integer getContactId() { return contactId; }
	public void setContactId(Integer contactId) { this.contactId = contactId; }
}
