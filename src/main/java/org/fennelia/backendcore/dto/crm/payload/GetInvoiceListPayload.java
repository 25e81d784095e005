package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;

/**
 * Paging and filters of the invoice list; page and size have no defaults here.
 */
public class GetInvoiceListPayload implements Serializable {
	/**
	 * Unlike GetOrderListPayload, this class does not extend PageQueryPayload, so its paging
	 * fields are its own and stay null when absent.
	 */
	private Integer page;
	private Integer size;
	private String status;
	/**
	 * Integer, matching the client id type of the client payloads.
	 */
	private Integer clientId;

	public Integer getPage() { return page; }
	public void setPage(Integer page) { this.page = page; }
	public Integer getSize() { return size; }
	public void setSize(Integer size) { this.size = size; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Integer getClientId() { return clientId; }
	public void setClientId(Integer clientId) { this.clientId = clientId; }
}
