/*
 * Names a real estate asset by Long id and carries a status string, tax due and selling dates, a
 * BigDecimal amount and remarks, each null until its setter runs.
 */
package org.fennelia.backendcore.dto.finance.payload;

import java.math.BigDecimal;
import java.time.LocalDate;

public class UpdateRealEstateAssetPayload {

    private Long assetId;
    private String status;
    private LocalDate taxDueDate;
    /**
     * No order is checked between the two dates; a selling date before the tax due date is stored
     * as given.
     */
    private LocalDate sellingDate;
    private BigDecimal amount;
    private String remarks;

    public UpdateRealEstateAssetPayload() {}

    public Long getAssetId() { return assetId; }
    public void setAssetId(Long assetId) { this.assetId = assetId; }

    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    public LocalDate getTaxDueDate() { return taxDueDate; }
    public void setTaxDueDate(LocalDate taxDueDate) { this.taxDueDate = taxDueDate; }

    public LocalDate getSellingDate() { return sellingDate; }
    public void setSellingDate(LocalDate sellingDate) { this.sellingDate = sellingDate; }

    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }

    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
}
