package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Single boxed id; a body without invoiceId yields null, not zero.
 */
public class PayInvoicePayload implements Serializable {
	/**
	 * Long, unlike the Integer client and contact ids in this package.
	 */
	private Long invoiceId;

	public Long getInvoiceId() { return invoiceId; }
	public void setInvoiceId(Long invoiceId) { this.invoiceId = invoiceId; }
}
