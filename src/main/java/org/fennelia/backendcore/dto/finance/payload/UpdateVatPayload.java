/*
 * Holds an update to one VAT record, selected by vatId, with its period, currency, amounts, due
 * date, status and notes as plain values. Nothing here computes or checks one field against
 * another.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.time.LocalDate;

public class UpdateVatPayload {

    private Long vatId;
    /**
     * period is plain text; no format is enforced here.
     */
    private String period;
    private String currency;
    private BigDecimal salesVat;
    private BigDecimal purchaseVat;
    /**
     * netVat is stored as given and is not derived here from salesVat and purchaseVat. With
     * salesVat 100 and purchaseVat 40, netVat stays null or whatever was set, not 60, unless the
     * caller sets 60.
     */
    private BigDecimal netVat;
    private LocalDate dueDate;
    private String status;
    private String notes;

    public UpdateVatPayload() {}

    public Long getVatId() { return vatId; }
    public void setVatId(Long vatId) { this.vatId = vatId; }

    public String getPeriod() { return period; }
    public void setPeriod(String period) { this.period = period; }

    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }

    public BigDecimal getSalesVat() { return salesVat; }
    public void setSalesVat(BigDecimal salesVat) { this.salesVat = salesVat; }

    public BigDecimal getPurchaseVat() { return purchaseVat; }
    public void setPurchaseVat(BigDecimal purchaseVat) { this.purchaseVat = purchaseVat; }

    public BigDecimal getNetVat() { return netVat; }
    public void setNetVat(BigDecimal netVat) { this.netVat = netVat; }

    public LocalDate getDueDate() { return dueDate; }
    public void setDueDate(LocalDate dueDate) { this.dueDate = dueDate; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
}
