package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without clientId yields null, not zero.
 */
public class SoftDeleteClientPayload implements Serializable {
	/**
	 * Integer here, while invoice and order ids in this package are Long.
	 */
	private Integer clientId;

	public Integer getClientId() { return clientId; }
	public void setClientId(Integer clientId) { this.clientId = clientId; }
}
