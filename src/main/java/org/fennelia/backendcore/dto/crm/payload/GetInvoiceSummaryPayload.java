/*
 * Field-less serializable body whose explicit no-argument constructor does nothing.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

public class GetInvoiceSummaryPayload implements Serializable {
	public GetInvoiceSummaryPayload() {
	}
}
