/*
 * Carries the invoiceId of the invoice to change, with optional new number, amounts, currency, due
 * date and notes, as a bean whose fields are all nullable.
 */
package org.fennelia.backendcore.dto.crm.payload;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Partial update of a Draft invoice; null fields keep the stored values.
 */
public class UpdateInvoicePayload implements Serializable {
	private Long invoiceId;
	private String invoiceNo;
	/**
	 * amount and taxAmount are separate BigDecimal values and no total is derived here, so with
	 * amount 100.00 and taxAmount 20.00, any sum of 120.00 is left to the consumer.
	 */
	private BigDecimal amount;
	private BigDecimal taxAmount;
	private String currency;
	/**
	 * LocalDate carries a calendar date only, with no time of day or zone.
	 */
	private LocalDate dueDate;
	private String notes;

	public Long getInvoiceId() { return invoiceId; }
	public void setInvoiceId(Long invoiceId) { this.invoiceId = invoiceId; }
	public String getInvoiceNo() { return invoiceNo; }
	public void setInvoiceNo(String invoiceNo) { this.invoiceNo = invoiceNo; }
	public BigDecimal getAmount() { return amount; }
	public void setAmount(BigDecimal amount) { this.amount = amount; }
	public BigDecimal getTaxAmount() { return taxAmount; }
	public void setTaxAmount(BigDecimal taxAmount) { this.taxAmount = taxAmount; }
	public String getCurrency() { return currency; }
	public void setCurrency(String currency) { this.currency = currency; }
	public LocalDate getDueDate() { return dueDate; }
	public void setDueDate(LocalDate dueDate) { this.dueDate = dueDate; }
	public String getNotes() { return notes; }
	public void setNotes(String notes) { this.notes = notes; }
}
