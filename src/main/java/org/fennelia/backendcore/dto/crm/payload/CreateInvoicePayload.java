/*
 * Holds the fields for creating one invoice as a mutable bean with a getter and setter per field.
 * Every value is stored as set, with no checks on amounts, currency or dates, so any rule such as
 * a due date not before the issue date is left to the code that reads this object.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Request body for creating an invoice against an opportunity, a wallet and a client.
 */
public class CreateInvoicePayload implements Serializable {
	/**
	 * opportunityId is a Long while walletId and clientId are Integer; the setters take the same
	 * widths.
	 */
	private Long opportunityId;
	private Integer walletId;
	private Integer clientId;
	private String invoiceNo;
	/**
	 * amount and taxAmount are BigDecimal, so decimal values such as 19.99 are held exactly, with
	 * none of the binary rounding a double would add.
	 */
	private BigDecimal amount;
	private BigDecimal taxAmount;
	private String currency;
	/**
	 * LocalDate carries a calendar day only, with no time of day or zone.
	 */
	private LocalDate issueDate;
	private LocalDate dueDate;
	private String notes;

	public Long getOpportunityId() { return opportunityId; }
	public void setOpportunityId(Long opportunityId) { this.opportunityId = opportunityId; }
	public Integer getWalletId() { return walletId; }
	public void setWalletId(Integer walletId) { this.walletId = walletId; }
	public Integer getClientId() { return clientId; }
	public void setClientId(Integer clientId) { this.clientId = clientId; }
	public String getInvoiceNo() { return invoiceNo; }
	public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public BigDecimal getTaxAmount() { return taxAmount; }
	public void setTaxAmount(BigDecimal taxAmount) { this.taxAmount = taxAmount; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public LocalDate getIssueDate() { return issueDate; }
	public void setIssueDate(LocalDate issueDate) { this.issueDate = issueDate; }
	public LocalDate getDueDate() { return dueDate; }
	public void setDueDate(LocalDate dueDate) { this.dueDate = dueDate; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
}
