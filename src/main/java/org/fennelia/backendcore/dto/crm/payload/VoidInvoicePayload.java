package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Invoice to void, with an optional reason appended to its notes.
 */
public class VoidInvoicePayload implements Serializable {
	private Long invoiceId;
	/**
	 * May be null. When given, it is added to the invoice notes, which are kept rather than
	 * overwritten.
	 */
	private String reason;

	public Long getInvoiceId() { return invoiceId; }
	public void setInvoiceId(Long invoiceId) { this.invoiceId = invoiceId; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
}
